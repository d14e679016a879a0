/*
 * Serves qualification-review records and the certification application's move into review. The
 * query methods each create a new QualExamDomainService and pass their arguments straight through,
 * so no state is shared between calls. trigerActv is the activity entry point. It denies the
 * message when no handlers are given. Otherwise it loads the application bill, replaces its review
 * handlers, extends its activity chain, sets its statuses, instance id and time limit, saves it,
 * binds the workflow task to it and calls sendMess. buildCustomParams and matchStatus turn a
 * bill's review status into header display values.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.actv.IActivityService;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.application.external.MessageService;
import kd.tdc.caqm.bussiness.application.external.WorkFlowService;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.PremInfoInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.QualExamDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.ActvUtils;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.QualExamStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * Holds no instance state besides the static logger; every method builds its own domain or
 * external service objects, so one instance can serve calls in any order.
 */
public class QualApplicationService implements IHeadFormInterface, IActivityService , PremInfoInterface, SlaInterface {
    private static final Log logger = LogFactory.getLog(QualApplicationService.class);

    /**
     *  获取资质审查信息
     */
    public DynamicObject queryQualById(String selectProperties, Long pkValue){
        QualExamDomainService qualExamDomainService = new QualExamDomainService();
        return qualExamDomainService.queryById(selectProperties,pkValue);
    }


    public DynamicObject queryByApplyId(String selectProperties, Long applyId){
        QualExamDomainService qualExamDomainService = new QualExamDomainService();
       return qualExamDomainService.queryByApplyId(selectProperties,applyId);
    }

    /**
     * A call with only two arguments picks the fixed-arity overload above, because Java prefers it
     * to this varargs form.
     */
    public DynamicObject queryByApplyId(String selectProperties, Long applyId, QFilter... extraFilters){
        QualExamDomainService qualExamDomainService = new QualExamDomainService();
        return qualExamDomainService.queryByApplyId(selectProperties,applyId, extraFilters);
    }

    public DynamicObject[] queryByApplyIds(String selectProperties, List<Long> applyIds){
        QualExamDomainService qualExamDomainService = new QualExamDomainService();
        return qualExamDomainService.queryByApplyIds(selectProperties,applyIds);
    }

    /**
     * 批量获取资质审查信息
     */
    public DynamicObject[] queryQualByIds(String selectProperties, List<Long> ids){
        QualExamDomainService qualExamDomainService = new QualExamDomainService();
       return qualExamDomainService.queryQualByIds(selectProperties,ids);
    }

    /**
     * 认证申请触发活动处理
     */
    @Override
    public void trigerActv(Long applyId, Long activityId, Long instanceId, List<Long> handlers, MessageAcker messageAcker, String messageId) {

        ApplyDomainService applyDomainService = new ApplyDomainService();
        ActvGenerateExtService actvGenerateExtService = new ActvGenerateExtService();
        WorkFlowService workFlowService = new WorkFlowService();

        // A null or empty handler list denies the message by messageId and returns before anything
        // is read or saved; the acker is used nowhere else in this method.
        if (CollectionUtils.isEmpty(handlers)) {
            logger.info("approverIds is empty, deny message {}");
            messageAcker.deny(messageId);
            return;
        }
        // 生成下游任务 资质审查 活动
        DynamicObject applyBill = applyDomainService.queryById("id,billno,actvstatus,instanceid,qualstatus,actvchain,isempcer,qualstatus,qualhandlers,sla", applyId);
        // 审核 审查人员处理
        DynamicObjectCollection handlerCol = applyBill.getDynamicObjectCollection("qualhandlers");
        // 清空处理人
        handlerCol.clear();
        // The collection was cleared first, so these rows replace earlier handlers rather than
        // adding to them; for handlers [5, 7] the bill ends with exactly two rows, fbasedataid 5
        // and 7, and a repeated id would give a repeated row because nothing filters duplicates.
        for (Long handlerId : handlers) {
            DynamicObject item = handlerCol.addNew();
            item.set("fbasedataid", handlerId);
        }
        applyBill.set("qualhandlers", handlerCol);
        String actvChain = applyBill.getString("actvchain");
        String addNode = "caqm_qualexamine";
        // The chain, handlers, statuses, instance id and sla are all set on the loaded bill first,
        // so the single updateOne below saves them together.
        actvChain = ActvUtils.addNode(actvChain, addNode);
        applyBill.set("actvchain", actvChain);
        applyBill.set("actvstatus", ActvStatusEnum.QUAL_EXAM.getNumber());
        // The not-yet-reviewed review status set here is what matchStatus later maps to header tip
        // "10".
        applyBill.set("qualstatus", QualExamStatusEnum.QUALEXAM_NO.getNumber());
        applyBill.set("instanceid", instanceId);
        // 获取当前流程版本号
        Map<String, String> numVersion = workFlowService.getWorkFlowNumberAndVersion(String.valueOf(applyId), "caqm_cerapplybill");
        // 获取当前流程当前节点的处理时限
        Integer sla = actvGenerateExtService.getSlaByNumberAndVersion(numVersion, "caqm_qualexamine");
        applyBill.set("sla", sla);

        // Saving comes before task binding and messaging, so those steps run only after the bill's
        // new state has been written.
        applyDomainService.updateOne(applyBill);

        //更新认证申请中的任务绑定的单据信息
        actvGenerateExtService.updateTaskBindBillInfo(instanceId,applyId,applyBill.getString("billno"));
        // 发送消息
        sendMess(applyBill);
    }

    /**
     * A null or empty array returns at once without creating the domain service.
     */
    public void updateApplyDates(DynamicObject[] dynObjs) {
        if(HRArrayUtils.isEmpty(dynObjs)){
            return;
        }
        QualExamDomainService qualExamDomainService = new QualExamDomainService();
        qualExamDomainService.updateDates(dynObjs);
    }

    /**
     * A null bill is logged and ignored; otherwise the fbasedataid of each qualhandlers row is
     * gathered and logged together with the current user id.
     */
    public void sendMess(DynamicObject applyBill) {
        MessageService messageService = new MessageService();
        if (applyBill == null) {
            logger.info("QualApplicationService applybill is null");
            return;
        }
        long billId = applyBill.getLong("id"); // 业务id
        DynamicObjectCollection qualHandlersCol = applyBill.getDynamicObjectCollection("qualhandlers");

        List<Long> handlerIdList = new ArrayList<>();
        qualHandlersCol.forEach(qualHandler -> {
            handlerIdList.add(qualHandler.getLong("fbasedataid"));
        });
        logger.info("QualApplicationService handler list:{0}-----current id: {1}", handlerIdList, RequestContext.get().getCurrUserId());
    }

    /**
     * view 展示的自定义属性
     */
    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        // Reads the view's current data entity, which must carry qualstatus, dealuser, dealtime,
        // terreason, terminater, terminatetime, submiter and submittime for the lookups below.
        DynamicObject bill = view.getModel().getDataEntity();
        String billStatus = bill.getString("qualstatus");
        String headTipStatus = matchStatus(billStatus);
        customParams.put("statusTip",headTipStatus);

        // 资质审查
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-" : QualExamStatusEnum.getEnumNameByVal(billStatus));
        customParams.put("billtypename", CommUtils.getBillName(billPageId));
        String handlerName = bill.getString("dealuser.name");
        String handlerNum = bill.getString("dealuser.number");
        handlerName = CommonUtils.constructName(handlerName, handlerNum);
        // Missing handler name, handle time and termination reason are shown as "-", while
        // terminater and terminatetime are passed through without that fallback.
        customParams.put("handlername", HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
        customParams.put("handletime", bill.getDate("dealtime") == null ? "-" : bill.getDate("dealtime"));
        String terReason = bill.getString("terreason");
        customParams.put("terreason", HRStringUtils.isEmpty(terReason) ? "-" : terReason);
        customParams.put("terminater", CommonUtils.constructName(bill.getString("terminater.name"), bill.getString("terminater.number")));
        customParams.put("terminatetime", bill.get("terminatetime"));


        // 处理提示中的相关字段语言包要定义哦
        customParams.put("personLabelTxt", ResManager.loadKDString("审查人：", "QualApplicationService_0", "tdc-caqm-business"));
        // These reviewer and processing-time labels are the defaults and are overwritten below
        // when the tip status is "10".
        customParams.put("timeLabelTxt", ResManager.loadKDString("处理时间：", "QualApplicationService_1", "tdc-caqm-business"));

        // At tip "10" no reviewer has acted yet, so the header shows the submitter and submit time
        // instead, replacing the handlername and handletime values set above.
        if("10".equals(headTipStatus)){
            customParams.put("personLabelTxt", ResManager.loadKDString("认证发起人：", "QualApplicationService_2", "tdc-caqm-business"));
            customParams.put("timeLabelTxt", ResManager.loadKDString("认证发起时间：", "QualApplicationService_3", "tdc-caqm-business"));
            customParams.put("handlername", CommonUtils.constructName(bill.getString("submiter.name"),bill.getString("submiter.number")));
            customParams.put("handletime",bill.get("submittime"));
        }

        return customParams;
    }

    /**
     * 单据状态处理
     */
    @Override
    public String matchStatus(String billStatus){
        // Any status matching none of the three enum numbers, including null, yields the empty
        // string; for example, QUALEXAM_DONE's number matches only the second check and returns
        // "30".
        String status = "";
        if(QualExamStatusEnum.QUALEXAM_NO.getNumber().equals(billStatus)){
            status = "10";
        }
        if(QualExamStatusEnum.QUALEXAM_DONE.getNumber().equals(billStatus)){
            status = "30";
        }
        if(QualExamStatusEnum.QUALEXAM_STOP.getNumber().equals(billStatus)){
            status = "40";
        }
        return status;
    }

    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        // Permission-based lookup is passed directly to the domain service, with no filtering or
        // checks added here.
        QualExamDomainService qualExamDomainService = new QualExamDomainService();
        return qualExamDomainService.queryByPermInfo(selectProperties,infoBo);
    }

    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        // Looks up time-limit data by bill number through a new domain service, returning its
        // result unchanged.
        QualExamDomainService qualExamDomainService = new QualExamDomainService();
        return qualExamDomainService.querySlaByBillno(selectProperties,billnos);
    }
}
