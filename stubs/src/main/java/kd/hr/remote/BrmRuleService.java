// Stand-in for the host platform's brm rule engine (remote app).
package kd.hr.remote;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The results a scene gives are store records of "brm_ruleresult": scene (scene number), bunumber
 * (empty = any), policy (a brm_policy_edit id, 0 = any; when the request names policies only
 * theirs count), policynumber, rulenumber, resultkey, the matched record as resultentity +
 * resultid, and an optional condition on an input: conditionfield ("<input name>.<field path>",
 * empty = always met), conditionop (a filter operator) and conditionvalue.
 * Response: responseCode "200", responseDesc, policyResults = [{policyNumber, ruleResults =
 * [{ruleNumber, matchResults = {resultkey: record}}]}], in record order.
 */
public class BrmRuleService {
    @SuppressWarnings("unchecked")
    public Map<String, Object> callRuleEngine(Map<String, Object> request) {
        Map<String, Object> response = new HashMap<>();
        String scene = (String) request.get("sceneNumber");
        if (scene == null || scene.isEmpty()) {
            response.put("responseCode", "400");
            response.put("responseDesc", "sceneNumber is required");
            return response;
        }
        Object buNumber = request.get("buNumber");
        Collection<Object> policyIds = (Collection<Object>) request.get("executePolicyIds");
        Map<String, Object> input = (Map<String, Object>) request.get("inputParams");
        DynamicObject[] rows = new HRBaseServiceHelper("brm_ruleresult").query("*",
                new QFilter[]{new QFilter("scene", "=", scene)}, "id asc");
        // policy key -> rule number -> match results
        Map<String, Map<String, Map<String, Object>>> policies = new LinkedHashMap<>();
        for (DynamicObject row : rows) {
            String bu = row.getString("bunumber");
            long policyId = row.getLong("policy_id");
            if (!bu.isEmpty() && !bu.equals(buNumber)
                    || policyIds != null && policyId != 0 && policyIds.stream().noneMatch(p -> String.valueOf(p).equals(String.valueOf(policyId)))
                    || !meets(row, input)) {
                continue;
            }
            DynamicObject matched = new HRBaseServiceHelper(row.getString("resultentity")).queryOne(row.getLong("resultid"));
            policies.computeIfAbsent(row.getString("policynumber"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(row.getString("rulenumber"), k -> new HashMap<>())
                    .put(row.getString("resultkey"), matched);
        }
        List<Map<String, Object>> policyResults = new ArrayList<>();
        policies.forEach((policyNumber, rules) -> {
            List<Map<String, Object>> ruleResults = new ArrayList<>();
            rules.forEach((ruleNumber, matches) -> {
                Map<String, Object> rule = new HashMap<>();
                rule.put("ruleNumber", ruleNumber);
                rule.put("matchResults", matches);
                ruleResults.add(rule);
            });
            Map<String, Object> policy = new HashMap<>();
            policy.put("policyNumber", policyNumber);
            policy.put("ruleResults", ruleResults);
            policyResults.add(policy);
        });
        response.put("responseCode", "200");
        response.put("responseDesc", policyResults.isEmpty() ? "no rule matched" : "");
        response.put("policyResults", policyResults);
        return response;
    }

    private static boolean meets(DynamicObject row, Map<String, Object> input) {
        String field = row.getString("conditionfield");
        if (field.isEmpty()) {
            return true;
        }
        int dot = field.indexOf('.');
        Object bill = input == null || dot < 0 ? null : input.get(field.substring(0, dot));
        return bill instanceof DynamicObject && new QFilter(field.substring(dot + 1), row.getString("conditionop"),
                row.get("conditionvalue")).test((DynamicObject) bill);
    }
}
