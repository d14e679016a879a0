/*
 * Drives the employee self-assessment step of a certification apply bill and supplies header
 * parameters for its form. trigerActv loads the apply bill through ApplyDomainService and appends
 * the self-assessment node to its activity chain. It then resets the status fields, seeds
 * self-assessment rows from the standard's ability items, stores the SLA and saves the bill.
 * Finally it assigns the task to the employee's platform user and updates the workflow
 * participants. Each method creates its own domain or external service objects, so the class
 * shares no state beyond the logger, and the query and update methods only delegate to
 * EmpSelfDomainService.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.actv.IActivityService;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.application.external.HrpiService;
import kd.tdc.caqm.bussiness.application.external.MessageService;
import kd.tdc.caqm.bussiness.application.external.WorkFlowService;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.EmpSelfDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.ActvUtils;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.EmpSelfStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

/**
 * 员工自评应用服务
 */
public class EmpSelfApplicationService implements IHeadFormInterface, IActivityService {
    private static final Log logger = LogFactory.getLog( EmpSelfApplicationService.class );

    public DynamicObject queryById(String selectProperties, Long pkValue) {
        EmpSelfDomainService empSelfDomainService = new EmpSelfDomainService();
        return empSelfDomainService.queryById(selectProperties,pkValue);
    }

    public DynamicObject queryByApplyId(String selectProperties, Long applyId){
        EmpSelfDomainService empSelfDomainService = new EmpSelfDomainService();
        return empSelfDomainService.queryByApplyId(selectProperties,applyId);
    }

    public DynamicObject[] queryByApplyIds(String selectProperties, List<Long> applyIds){
        EmpSelfDomainService empSelfDomainService = new EmpSelfDomainService();
        return empSelfDomainService.queryByApplyIds(selectProperties,applyIds);
    }

    /**
     * A null or empty array returns before any domain service is created, so no update call is
     * made for it.
     */
    public void updateDates(DynamicObject[] datas){
        if (HRArrayUtils.isEmpty(datas)){
            return;
        }
        EmpSelfDomainService empSelfDomainService = new EmpSelfDomainService();
        empSelfDomainService.updateDates(datas);
    }
    /**
     * Handles the trigger of the self-assessment activity, and the order of its steps matters.
     * isReject is read from the chain before the node is appended, because afterwards the last
     * node would always be caqm_empselfassess. The bill is saved before task assignment, so the
     * new chain, status and SLA persist even when no platform user is found and the method returns
     * early.
     */
    @Override
    public void trigerActv(Long applyId, Long activityId, Long instanceId, List<Long> handlers, MessageAcker messageAcker, String messageId) {
        HrpiService hrpiService= new HrpiService();
        ApplyDomainService applyDomainService = new ApplyDomainService();
        ActvGenerateExtService actvGenerateExtService = new ActvGenerateExtService();
        WorkFlowService workFlowService = new WorkFlowService();
        logger.info(MessageFormat.format("EmpSelfApplicationService.trigerSelfAssess ---end---instanceId:{0}",instanceId));
        //获取单据的信息
        DynamicObject applyBill = applyDomainService.queryById("id,billno,actvstatus,actvchain,instanceid,cerstand.qualicaprankentry,cerlevel.qualirankinfo,employee.empnumber,isselfemp,isempcer,qualstatus,actvid,selfassstatus,selfassentry,selfassentry.abilityitem,selfassentry.goallevel,selfassentry.selfsummary,sla", applyId);
        //判断节点是不是从驳回节点来的
        String lastNode = ActvUtils.getLastNode(applyBill.getString("actvchain"));
        // Example: if the stored chain already ends with caqm_empselfassess because the flow came
        // back to this node, isReject is true and the message step at the end is skipped.
        boolean isReject = "caqm_empselfassess".equals(lastNode) ;
        //流程节点处理
        String actvChain = ActvUtils.addNode(applyBill.getString("actvchain"), "caqm_empselfassess");
        applyBill.set("actvchain",actvChain);
        applyBill.set("actvstatus", ActvStatusEnum.SELF_ASSESS.getNumber());
        applyBill.set("instanceid",instanceId);
        applyBill.set("actvid",activityId);
        // isselfemp is set to 0 and selfassstatus to the not-yet-assessed value every time the
        // node is entered, including re-entry after a rejection.
        applyBill.set("isselfemp","0");

        applyBill.set("selfassstatus",EmpSelfStatusEnum.EMPSELF_NO.getNumber());
        logger.info(MessageFormat.format("QuitActivityGenerateServiceImpl.trigerSelfAssess---end---chain:{0}",actvChain));
        // 获取该职级认定标准对应的能力项
        loadAbilityData(applyBill);
        //获取sla时间
        Map<String, String> numVersion = workFlowService.getWorkFlowNumberAndVersion(applyBill.getString("id"), "caqm_empselfassess");
        // The SLA is looked up from the workflow number and version found for this bill id and
        // node, and it is stored on the bill before the bill is saved.
        Integer sla = actvGenerateExtService.getSlaByNumberAndVersion(numVersion,"caqm_empselfassess");
        applyBill.set("sla",sla);
        applyDomainService.updateOne(applyBill);
        //获取bos的用户id
        Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(Collections.singletonList(applyBill.getLong("employee.id")));
        // The lookup uses only the bill's employee id. An empty map means the employee has no
        // platform user, so no task is assigned, no participants change and no message is sent.
        if (HRMapUtils.isEmpty(userIdByEmpIdMap)) {
            logger.info(MessageFormat.format("EmpSelfApplicationService.trigerSelfAssess -- bosuser is null",instanceId));
            return;
        }
        //分派任务
        List<Long> handlerIdList = new ArrayList<>(userIdByEmpIdMap.values());
        // The map's values form the handler list used for both task assignment and workflow
        // participants; the handlers parameter is not consulted.
        actvGenerateExtService.assignTask(instanceId,handlerIdList);
        //更新任务关联表单的信息
        actvGenerateExtService.updateTaskBindBillInfo(instanceId, applyId, applyBill.getString("billno"));
        //更新工作流参与人
        Long taskId = WorkflowServiceHelper.getProcessInstanceIdByBusinessKey(String.valueOf(applyId));
        logger.info(MessageFormat.format("EmpSelfApplicationService.trigerSelfAssess ---end---work flow taskId:{0}",taskId));
        // The process instance is found with the apply id as business key; when none exists, the
        // participants are left as they were.
        if (taskId != null) {
            WorkflowServiceHelper.updateParticipant(taskId, handlerIdList);
        }
        // isempcer 为 2 或 3 时直接同意当前活动
        if ("3".equals(applyBill.getString("isempcer")) || "2".equals(applyBill.getString("isempcer"))) {
            // For isempcer values 2 or 3 the activity is consented right after assignment, and the
            // method returns without the message step.
            actvGenerateExtService.consentActv(instanceId);
            return;
        }
        if (!isReject) {
            sendMess(applyBill, handlerIdList);
        }
    }
    /**
     * Fills selfassentry with one row per rank entry of the certification standard whose gradeid
     * equals the bill's cerlevel id and whose isselfassess flag is set. Existing rows are kept and
     * nothing is added, so re-entering the node does not duplicate them. Example: three rank
     * entries, two with the bill's grade and one of those marked isselfassess, give one new row
     * with abilityitem from itemid, goallevel from itemgradeid and an empty summary.
     */
    private void loadAbilityData(DynamicObject applyBill) {
        //已有自评分录时不再加载
        if (!CollectionUtils.isEmpty(applyBill.getDynamicObjectCollection("selfassentry"))) {
            return;
        }
        DynamicObjectCollection dynamicObjects = applyBill.getDynamicObjectCollection("cerstand.qualicaprankentry");
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            return;
        }
        // cerlevel must be set on the bill, because getLong is called on it directly.
        long cerlevelId = applyBill.getDynamicObject("cerlevel").getLong("id");
        List<DynamicObject> qualCapList = dynamicObjects.stream().filter(qualcap -> qualcap.getLong("gradeid") == cerlevelId && qualcap.getBoolean("isselfassess")).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(qualCapList)) {
            return;
        }
        DynamicObjectCollection selfEntry = applyBill.getDynamicObjectCollection("selfassentry");
        for (DynamicObject qualCap : qualCapList) {
            DynamicObject item = selfEntry.addNew();
            item.set("abilityitem", qualCap.get("itemid"));
            item.set("goallevel", qualCap.get("itemgradeid"));
            item.set("selfsummary", "");
        }
        applyBill.set("selfassentry", selfEntry);

    }
    /**
     * Returns at once for a null bill; otherwise it logs the handler list together with the
     * current request user's id.
     */
    public void sendMess(DynamicObject applyBill, List<Long> handlerIdList) {
        MessageService messageService = new MessageService();
        if (applyBill == null) {
            logger.info("EmpSelfApplicationService applybill is null");
            return;
        }
        long applyId = applyBill.getLong("id");
        logger.info(MessageFormat.format("EmpSelfApplicationService handler list:{0}-----current id: {1}", handlerIdList,RequestContext.get().getCurrUserId()));
    }
    /**
     * Maps selfassstatus to a statusTip code and a status name: not assessed gives 10, done gives
     * 30 and stopped gives 40. Any other status leaves both keys unset. The termination reason
     * falls back to "-" when empty, and the terminator is built from the name and number of
     * cerapply.terminater. The caller's map is filled in place and returned.
     */
    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        DynamicObject bill = view.getModel().getDataEntity();
        if (EmpSelfStatusEnum.EMPSELF_NO.getNumber().equals(bill.getString("selfassstatus"))){
            customParams.put("statusTip","10");
            customParams.put("status",EmpSelfStatusEnum.EMPSELF_NO.getName());
        }
        else if(EmpSelfStatusEnum.EMPSELF_DONE.getNumber().equals(bill.getString("selfassstatus"))){
            customParams.put("statusTip","30");
            customParams.put("status",EmpSelfStatusEnum.EMPSELF_DONE.getName());
        }
        else if(EmpSelfStatusEnum.EMPSELF_STOP.getNumber().equals(bill.getString("selfassstatus"))){
            customParams.put("statusTip","40");
            customParams.put("status",EmpSelfStatusEnum.EMPSELF_STOP.getName());
        }
        customParams.put("billtypename", CommUtils.getBillName(billPageId));
        customParams.put("billtype",billPageId);
        String terReason = bill.getString("cerapply.terreason");
        customParams.put("terreason",HRStringUtils.isEmpty(terReason) ? "-" : terReason);
        customParams.put("terminater", CommonUtils.constructName(bill.getString("cerapply.terminater.name"), bill.getString("cerapply.terminater.number")));
        customParams.put("terminatetime",bill.get("cerapply.terminatetime"));
        return customParams;
    }
    /**
     * Returns null for every status.
     */
    @Override
    public String matchStatus(String status) {
        return null;
    }
}
