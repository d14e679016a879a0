/*
 * Resolves a message configuration by asking the rule engine to match a plan for the given bill
 * data. It then loads that plan's id, number, pccontent_tag and selectcustompicpc through
 * MessConfigDomainService. Two entry points use different rule sets: one for regular messages and
 * one for appeals and objections.
 */
package kd.tdc.caqm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.caqm.bussiness.application.external.CallRuleEngineService;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.MessConfigDomainService;

public class MessConfigApplicationService {

    private static final Log logger = LogFactory.getLog(MessConfigApplicationService.class);

    /**
     * 返回任务单编码和模板内容
     * @param applyInfo  判断消息方案的字段
     * @return 信息
     */
    public DynamicObject queryMessConfigInfo(DynamicObject applyInfo) {
        MessConfigDomainService messConfigDomainService = new MessConfigDomainService();
        // 规则引擎
        CallRuleEngineService ruleEngineService = new CallRuleEngineService();
        // The rule-engine call sits outside the try block, so its exceptions reach the caller.
        // Failures in reading the id or querying the configuration are caught and return null.
        DynamicObject matchedPlan = ruleEngineService.matchCerMessConfig("caqm_messconfig", "caqm_messconfig", applyInfo);

        try {
            // An empty match means no plan applies and returns null, the same result as a caught
            // failure, so callers cannot tell the two apart.
            if (HRObjectUtils.isEmpty(matchedPlan)) {
                return null;
            }
            long messConfigId = matchedPlan.getLong("id");
            logger.info("MessConfigApplicationService#queryMessConfigInfo messConfig value:{}", messConfigId);
            // 根据引擎返回的消息方案ID查询消息配置内容
            return messConfigDomainService.query("id,number,pccontent_tag,selectcustompicpc", messConfigId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回申诉&异议消息配置信息
     * @param appealDealInfo  判断消息方案的字段
     * @return 信息
     */
    public DynamicObject queryAppealMessConfigInfo(DynamicObject appealDealInfo) {
        MessConfigDomainService messConfigDomainService = new MessConfigDomainService();
        // 规则引擎
        CallRuleEngineService ruleEngineService = new CallRuleEngineService();
        // Same flow as queryMessConfigInfo but against the appeal message configuration, and
        // without logging the matched id.
        DynamicObject matchedPlan = ruleEngineService.matchAppealMessConfig("caqm_appealmessconfig", "caqm_appealmessconfig", appealDealInfo);
        try {
            if (HRObjectUtils.isEmpty(matchedPlan)) {
                return null;
            }
            long messConfigId = matchedPlan.getLong("id");
            return messConfigDomainService.query("id,number,pccontent_tag,selectcustompicpc", messConfigId);
        } catch (Exception e) {
           return null;
        }
    }
}
