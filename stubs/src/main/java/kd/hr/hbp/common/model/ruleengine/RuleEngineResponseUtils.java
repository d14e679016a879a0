// Replacement for the HR rule engine's response reader. A response map carries "responseCode",
// "responseDesc" and "policyResults": a list of PolicyResult or of maps with "policyNumber" and
// "ruleResults", each a RuleResult or a map with "ruleNumber" and "matchResults" (a map).
package kd.hr.hbp.common.model.ruleengine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleEngineResponseUtils {

    @SuppressWarnings("unchecked")
    public static SceneResult transferToSceneResult(Map<String, Object> responseMap) {
        SceneResult result = new SceneResult();
        if (responseMap == null) {
            return result;
        }
        Object code = responseMap.get("responseCode");
        result.setResponseCode(code == null ? null : code.toString());
        Object desc = responseMap.get("responseDesc");
        result.setResponseDesc(desc == null ? null : desc.toString());
        List<PolicyResult> policies = new ArrayList<>();
        for (Object p : asList(responseMap.get("policyResults"))) {
            if (p instanceof PolicyResult) {
                policies.add((PolicyResult) p);
            } else if (p instanceof Map) {
                Map<String, Object> pm = (Map<String, Object>) p;
                PolicyResult policy = new PolicyResult();
                policy.setPolicyNumber((String) pm.get("policyNumber"));
                List<Object> rules = new ArrayList<>();
                for (Object r : asList(pm.get("ruleResults"))) {
                    rules.add(r instanceof Map ? toRuleResult((Map<String, Object>) r) : r);
                }
                policy.setRuleResults(rules);
                policies.add(policy);
            }
        }
        result.setPolicyResults(policies);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static RuleResult toRuleResult(Map<String, Object> rm) {
        RuleResult rule = new RuleResult();
        rule.setRuleNumber((String) rm.get("ruleNumber"));
        Object match = rm.get("matchResults");
        rule.setMatchResults(match instanceof Map ? new HashMap<>((Map<String, Object>) match) : new HashMap<>());
        return rule;
    }

    private static Collection<?> asList(Object value) {
        return value instanceof Collection ? (Collection<?>) value : new ArrayList<>();
    }
}
