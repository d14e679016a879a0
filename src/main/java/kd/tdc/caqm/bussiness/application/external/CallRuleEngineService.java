/*
 * Matches a message configuration for a certificate application or an appeal by calling the remote
 * brm rule engine. constructParams builds the request: app "caqm", the scene from the handler rule
 * number, the bu from the bill's org number, and an optional policy id found by strategy number in
 * brm_policy_edit. The bill is placed under the param-type key. callRuleEngine sends the request
 * and returns the match results of the first rule of the first policy. Failures are logged and
 * produce an empty map, in which case the public methods return a new empty DynamicObject instead
 * of null.
 */
package kd.tdc.caqm.bussiness.application.external;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.ruleengine.PolicyResult;
import kd.hr.hbp.common.model.ruleengine.RuleEngineResponseUtils;
import kd.hr.hbp.common.model.ruleengine.RuleResult;
import kd.hr.hbp.common.model.ruleengine.SceneResult;

/**
 * 调用规则引擎
 */
public class CallRuleEngineService {

    private static final Log logger = LogFactory.getLog(CallRuleEngineService.class);

    /**
     * The engine's response code is compared as a string.
     */
    private static final String SUCCESS = "200";

    private static final String PARAMTYPE = "cerapply";

    private static final String PARAMTYPE_APPEAL = "appealdeal";

    private static final HRBaseServiceHelper ruleEngineHelper= new HRBaseServiceHelper("brm_policy_edit");

    public DynamicObject matchCerMessConfig(String handlerRuleNum, String strategyNum, DynamicObject applyInfo) {
        Map<String, Object> constructParams = constructParams(handlerRuleNum, strategyNum, applyInfo, PARAMTYPE);
        logger.info("CallRuleEngineService#matchCerMessConfig constructParams value:{}", constructParams.toString());
        Map<String, Object> matchResults = callRuleEngine(constructParams);
        // A non-empty map can still lack the "cermess" key, in which case null is returned.
        if (!matchResults.isEmpty()){
            return (DynamicObject) matchResults.get("cermess");
        }
        logger.error(MessageFormat.format("CallRuleEngineService.matchCerMessConfig(): get apply code form rule engine is null, cerapply billno is {0}", applyInfo.getString("billno")));
        // On no match, callers get a non-null but empty object and must check its content.
        return new DynamicObject();
    }

    public DynamicObject matchAppealMessConfig(String handlerRuleNum, String strategyNum, DynamicObject appealDealInfo) {
        Map<String, Object> constructParams = constructParams(handlerRuleNum, strategyNum, appealDealInfo, PARAMTYPE_APPEAL);
        Map<String, Object> matchResults = callRuleEngine(constructParams);
        if (!matchResults.isEmpty()){
            // The appeal scene reports its result under "cerappealmess" instead of "cermess".
            return (DynamicObject) matchResults.get("cerappealmess");
        }
        logger.error(MessageFormat.format("CallRuleEngineService.matchCerMessConfig(): get apply code form rule engine is null, cerapply billno is {0}", appealDealInfo.getString("billno")));
        return new DynamicObject();
    }

    private Map<String, Object> callRuleEngine(Map<String, Object> requestMap){
        logger.info("plan requestMap == {}", requestMap);

        // The map stays empty on a non-success response or any exception.
        Map<String, Object> matchResults = new HashMap(16);

        try {
            Map<String, Object> responseMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService("brm", "IBRMRuleService", "callRuleEngine",
                    new Object[] {requestMap});
            logger.info("plan responseMap == {}", responseMap);
            SceneResult sceneResult = RuleEngineResponseUtils.transferToSceneResult(responseMap);
            // Putting the constant first avoids a NullPointerException when the code is null.
            if (!SUCCESS.equals(sceneResult.getResponseCode())) {
                logger.error((String)responseMap.get("responseDesc"));
                return matchResults;
            }

            List<PolicyResult> policyResults = sceneResult.getPolicyResults();
            // Only the first policy and its first rule are read. Empty lists throw, are caught
            // below, and leave the map empty.
            matchResults = ((RuleResult) policyResults.get(0).getRuleResults().get(0)).getMatchResults();
        } catch (Exception e) {
            // Every exception, including remote-call failures, is logged with its stack trace here,
            // and the empty map is returned.
            logger.error("call engine errror", e);
        }

        return matchResults;
    }

    private Map<String, Object> constructParams(String handlerRuleNum, String strategyNum,
                                                DynamicObject billDy, String paramType) {
        Map<String, Object> requestMap = new HashMap<>(16);
        try {
            requestMap.put("bizApp", "caqm");
            requestMap.put("sceneNumber", handlerRuleNum);
            // The bu number is read through the bill's org reference.
            requestMap.put("buNumber", billDy.getString("org.number"));
            DynamicObject policy = ruleEngineHelper.queryOriginalOne("id", new QFilter[] {new QFilter("number", QCP.equals,
                    strategyNum)});

            // When no policy has this strategy number, the executePolicyIds key is left out of the
            // request.
            if (!Objects.isNull(policy)) {
                requestMap.put("executePolicyIds", Lists.newArrayList(policy.getLong("id")));
            }

            Map<String, Object> paramMap = new HashMap<>(16);
            // The key is the param type, "cerapply" or "appealdeal", so the rule scene sees the
            // bill under that name.
            paramMap.put(paramType, billDy);

            requestMap.put("inputParams", paramMap);
            return requestMap;
        } catch (Exception e) {
                logger.info("constructParams exception: " + e.getMessage());
                return requestMap;
        }
   }

}
