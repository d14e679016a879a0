// Replacement for the HR rule engine's result of one policy (its rule results).
package kd.hr.hbp.common.model.ruleengine;

import java.util.ArrayList;
import java.util.List;

public class PolicyResult {
    private String policyNumber;
    private List<Object> ruleResults = new ArrayList<>();

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public List<Object> getRuleResults() {
        return ruleResults;
    }

    public void setRuleResults(List<Object> ruleResults) {
        this.ruleResults = ruleResults;
    }
}
