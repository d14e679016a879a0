// Replacement for the HR rule engine's result of one rule (the matched values by key).
package kd.hr.hbp.common.model.ruleengine;

import java.util.HashMap;
import java.util.Map;

public class RuleResult {
    private String ruleNumber;
    private Map<String, Object> matchResults = new HashMap<>();

    public void setRuleNumber(String ruleNumber) {
        this.ruleNumber = ruleNumber;
    }

    public Map<String, Object> getMatchResults() {
        return matchResults;
    }

    public void setMatchResults(Map<String, Object> matchResults) {
        this.matchResults = matchResults;
    }
}
