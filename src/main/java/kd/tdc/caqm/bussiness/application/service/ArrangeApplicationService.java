/*
 * Drives the assessment arrangement bill (caqm_examschedule) that sits between the apply bill
 * (caqm_cerapplybill) and the evaluation and resolution bills. trigerActv creates or reuses the
 * arrangement bill when the workflow reaches this node, adds the node to the apply bill's activity
 * chain, and, in one transaction, deletes evaluation and resolution bills from an earlier round
 * and retracts their messages. On submission, cerArrangeSubmitDataDeal creates evaluation bills
 * for the judges and moves the arrangement and apply statuses forward. batchSendMsgToExamer then
 * notifies judges on a static thread pool. Most other methods build a new ArrangeDomainService per
 * call and delegate to it, so no state is kept between calls apart from the pool and the field
 * list.
 */
package kd.tdc.caqm.bussiness.application.service;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.actv.IActivityService;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.application.external.ExternalDataService;
import kd.tdc.caqm.bussiness.application.external.MessageService;
import kd.tdc.caqm.bussiness.application.external.WorkFlowService;
import kd.tdc.caqm.bussiness.application.formservice.CaqmEntitySafeValue;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.PremInfoInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ArrangeDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ExamineDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ResolutionDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.ActvUtils;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ExamineArrangeEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.application.service.CommOrgApplicationService;

/**
 * @Desc 考核安排
 */
public class ArrangeApplicationService implements IHeadFormInterface, IActivityService, PremInfoInterface, SlaInterface {

    private static final Log logger = LogFactory.getLog(ArrangeApplicationService.class);
    /**
     * One pool shared by every instance and used only by sendArrangeMessage, so judge
     * notifications run off the caller's thread; the two numeric arguments are passed to the
     * factory unchanged.
     */
    private static final ThreadPool arrangeSendMessageInitThreadPool = ThreadPools.newCachedThreadPool("arrangeSendMessageInit", 2, 10);
    /**
     * Property paths of the arrangement bill, including dotted paths into the judge entry and the
     * committee member's user. getFieldList hands out this same mutable list, so a caller that
     * changes it changes it for every later caller of this instance.
     */
    private List<String> fieldList = Lists.newArrayList("id", "billno", "employee", "applytype", "examinestatus", "cergroup", "examer", "resoer", "cerapply.id",
            "cerapply.employee", "cerplan", "cerstand", "cerlevel", "org", "actvid", "instanceid", "createtime", "handler", "handletime",
            "examerentity", "examerentity.examemployee", "examerentity.ctteeper", "examerentity.ctteeper.bosuser", "empresoer", "cttresoer",
            "cttresoer.bosuser", "bos_resoer", "judgeseval", "reviewbegintime", "reviewduration", "entityexamerbosuser", "resocontent");

    public List<String> getFieldList() {
        return fieldList;
    }

    public DynamicObject queryForArrange(String selectProperties, Long billId) {
        // A new domain service is built on every call here and in the other delegating methods;
        // nothing is cached between calls.
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.queryForArrange(selectProperties, billId);
    }

    public DynamicObject[] queryApplyByIds(String selectProperties, List<Object> ids) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.queryByIds(selectProperties, ids);
    }

    public DynamicObject[] queryArrByIds(String selectProperties, Collection<Long> ids) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.queryArrByIds(selectProperties, ids);
    }

    public DynamicObject[] queryByApplyId(String selectProperties, List<Long> applyIds) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.queryByApplyId(selectProperties, applyIds);
    }

    public List<Map<String, Object>> setExamineEntry(DynamicObject[] examineBills, DynamicObject cerGroup) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.setExamineEntry(examineBills, cerGroup);
    }

    public Map<String, String> getJudgeInfo(Long cerApplyId, DynamicObject bosUserDym, String type){
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.getJudgeInfo(cerApplyId, bosUserDym,type);
    }

    /**
     * Single-bill form of the list query above; trigerActv and queryJudgesevalByApplyId rely on it
     * returning null or an empty object when the apply bill has no arrangement yet.
     */
    public DynamicObject queryByApplyId(String selectProperties, long applyId) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.queryByApplyId(selectProperties, applyId);
    }

    /**
     * Handles the workflow reaching the arrangement node: it denies the message when there are no
     * handlers, otherwise it saves the arrangement bill and updates the apply bill. Earlier
     * evaluation and resolution bills are cleared inside one transaction, and the workflow task is
     * bound to the bill afterwards, or the message is denied when that transaction failed.
     */
    @Override
    public void trigerActv(Long applyId, Long activityId, Long instanceId, List<Long> handlers, MessageAcker messageAcker, String messageId) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        ExamineDomainService examineDomainService = new ExamineDomainService();
        MessageService messageService = new MessageService();
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        ApplyDomainService applyDomainService = new ApplyDomainService();
        ActvGenerateExtService actvGenerateExtService = new ActvGenerateExtService();
        WorkFlowService workFlowService = new WorkFlowService();
        // With no handlers the message is denied and the method returns before anything is queried
        // or saved.
        if (CollectionUtils.isEmpty(handlers)) {
            logger.info("approverIds is empty, deny message {}");
            messageAcker.deny(messageId);
            return;
        }
        // applyBill is read without a null check from here on, so an apply bill must exist for
        // applyId.
        DynamicObject applyBill = applyDomainService.queryById("id,billno,employee,cerplan,org,actvchain,actvstatus,cerstand,cerlevel,applytype", applyId);
        DynamicObject queryArrangeBill = arrangeDomainService.queryByApplyId("id,employee,billno,billstatus,auditstatus,examinestatus,instanceid,cerstand,cerlevel,handler,sla,resocontent", applyId.longValue());
        Date date = new Date();
        DynamicObject arrangeBill;
        // A first trigger builds a new bill. A later trigger for the same apply bill reuses the
        // stored row, so its id, handler entry and creator stay as they were, and the handlers
        // passed in are not written to it.
        if (HRObjectUtils.isEmpty(queryArrangeBill)) {
            // 首次触发考核安排流程，需要创建安排单
            arrangeBill = arrangeDomainService.generateEmptyDynamicObject();
            arrangeBill.set("billno", applyBill.getString("billno"));
            // 设置人员为申请单的人员
            arrangeBill.set("employee", applyBill.get("employee"));
            // 设置申请单
            arrangeBill.set("cerapply", applyBill.getPkValue());
            // 设置计划
            arrangeBill.set("cerplan", applyBill.get("cerplan"));
            // 设置组织
            arrangeBill.set("org", applyBill.get("org"));
            // 创建人和经办人为当前用户
            arrangeBill.set("creator", RequestContext.get().getCurrUserId());
            arrangeBill.set("actvid", activityId);
            arrangeBill.set("handler", RequestContext.get().getCurrUserId());
            arrangeBill.set("createtime", date);
            arrangeBill.set("applytype", applyBill.get("applytype"));
            // resocontent is set to "10" only when the bill is first created; a reused bill keeps
            // its stored value.
            arrangeBill.set("resocontent", "10");
            DynamicObjectCollection handlerCol = arrangeBill.getDynamicObjectCollection("arrangehandlers");
            // The entry is cleared first so it holds exactly the passed handlers, one row per id
            // in list order; a duplicate id produces a duplicate row.
            handlerCol.clear();
            for (Long handlerId : handlers) {
                DynamicObject item = handlerCol.addNew();
                item.set("fbasedataid", handlerId);
            }
            arrangeBill.set("arrangehandlers", handlerCol);
        } else {
            // 不是首次触发，只需要更新状态的信息
            arrangeBill = queryArrangeBill;
        }
        // These settings apply on both paths, so a reused bill goes back to status "A" and
        // ARRANGE_START, and its instanceid is replaced by the current workflow instance.
        arrangeBill.set("billstatus", "A");
        arrangeBill.set("auditstatus", "A");
        // 设置安排状态为安排中
        arrangeBill.set("examinestatus", ExamineArrangeEnum.ARRANGE_START.getNumber());
        arrangeBill.set("instanceid", instanceId);
        // The SLA is derived in two steps: the workflow number and version of the apply bill's
        // process, then the SLA configured for the caqm_examschedule node of that process.
        Map<String, String> numVersion = workFlowService.getWorkFlowNumberAndVersion(String.valueOf(applyId), "caqm_cerapplybill");
        Integer sla = actvGenerateExtService.getSlaByNumberAndVersion(numVersion, "caqm_examschedule");
        arrangeBill.set("sla", sla);
        // Standard and level are copied on every trigger, so a reused bill follows any change made
        // on the apply bill.
        arrangeBill.set("cerstand", applyBill.get("cerstand"));
        arrangeBill.set("cerlevel", applyBill.get("cerlevel"));
        String lastNode = ActvUtils.getLastNode(applyBill.getString("actvchain"));
        "caqm_examschedule".equals(lastNode);
        // 安排节点加入到申请单的节点链上
        String actvChain = ActvUtils.addNode(applyBill.getString("actvchain"), "caqm_examschedule");
        applyBill.set("actvchain", actvChain);
        applyBill.set("actvstatus", ActvStatusEnum.EXAMINE_ARRANGE.getNumber());
        boolean isSuccess = true;
        // The save, the apply update and the deletions below are committed or rolled back
        // together.
        TXHandle txHandle = TX.required();
        try {
            logger.info("ArrangeApplicationService###trigerActv###arrangeBill:{}", arrangeBill);
            // The two "true" flags and a source tag naming this method are passed to the save
            // operation as operation variables.
            OperateOption option = OperateOption.create();
            option.setVariableValue("ishasright", "true");
            option.setVariableValue("skipCheckDataPermission", "true");
            option.setVariableValue("source", "ArrangeApplicationService#trigerActv");
            // Rollback happens when something in this block throws; a save that reports errors
            // throws its first message.
            OperationResult saveResult = OperationServiceHelper.executeOperate("save", "caqm_examschedule", new DynamicObject[]{arrangeBill}, option);
            if (!saveResult.getAllErrorOrValidateInfo().isEmpty()) {
                throw new KDException(new ErrorCode("ArrangeApplicationService", saveResult.getAllErrorOrValidateInfo().get(0).getMessage()));
            }
            applyDomainService.updateOne(applyBill);
            // 删除已有的考核评估单和再议单，并撤回其消息
            long arrangeId = arrangeBill.getLong("id");
            // On a first trigger these queries find nothing. On a repeated trigger they find the
            // previous round's bills, which are deleted and their messages retracted, so judges
            // and the resolution handler keep no pending tasks for that round.
            DynamicObject[] examineBills = examineDomainService.queryByArrangeId("id,billno", arrangeId);
            DynamicObject resoBill = resolutionDomainService.queryResoluteInfo("id,billno", arrangeId);
            if (examineBills.length > 0) {
                examineDomainService.deleteExamineBills(examineBills);
                logger.info(MessageFormat.format("ArrangeApplicationService.trigerActv--deleteExamine--examineIds={0}",
                        Arrays.stream(examineBills).map(DataEntityBase::getPkValue).toArray()));
                // Message ids are looked up by the evaluation bill ids under the caqm_cerexamine
                // entity and then retracted one by one.
                List<Long> examineIds = Arrays.stream(examineBills).map(d -> d.getLong("id")).collect(Collectors.toList());
                List<Long> msgIds = messageService.queryMessageId(examineIds, "caqm_cerexamine");
                msgIds.forEach(messageService::retractMessage);
            }
            if (!HRObjectUtils.isEmpty(resoBill)) {
                resolutionDomainService.deleteResoBill(resoBill);
                logger.info(MessageFormat.format("ArrangeApplicationService.trigerActv--deleteResolute--resoluteId={0}",
                        resoBill.getString("id")));
                // The single resolution bill id is wrapped in a list because queryMessageId takes
                // a list, and it is looked up under caqm_cerresolution.
                List<Long> resoIds = Lists.newArrayList(resoBill.getLong("id"));
                List<Long> msgIds = messageService.queryMessageId(resoIds, "caqm_cerresolution");
                msgIds.forEach(messageService::retractMessage);
            }
        } catch (Exception exception){
            logger.error(exception);
            txHandle.markRollback();
            isSuccess = false;
        } finally {
            // Closing in finally ends the transaction scope on both the success and failure paths.
            txHandle.close();
        }
        // A rolled-back transaction denies the message; otherwise the workflow task of instanceId
        // is bound to the arrangement bill's id and number.
        if (!isSuccess) {
            messageAcker.deny(messageId);
            return;
        }
        actvGenerateExtService.updateTaskBindBillInfo(instanceId, arrangeBill.getLong("id"), arrangeBill.getString("billno"));
        logger.info(MessageFormat.format("ArrangeApplicationService.trigerActv--end--applyId={0},activityId={1}", applyId, activityId));
    }

    /**
     * 给经办人发消息
     * @param arrangeBill
     * @param handlers
     */
    public void sendMess(DynamicObject arrangeBill, List<Long> handlers){
        MessageService messageService = new MessageService();
        // A null bill is only logged. The handlers list is passed on unchecked, and the bill id is
        // sent with caqm_examschedule as both the entity and the template argument.
        if (arrangeBill == null) {
            logger.info("ArrangeApplicationService arrangeBill is null");
            return;
        }
        messageService.sendTemplateMessage(Long.valueOf(arrangeBill.getLong("id")), handlers, "caqm_examschedule", "caqm_examschedule");
    }

    /**
     * Submits one task to the shared pool and returns at once. The task reads needExamObjList
     * later on another thread, so callers must not change the list after passing it. The outer
     * catch only sees failures to submit the task.
     */
    public void sendArrangeMessage(List<DynamicObject> needExamObjList){
        //需要考核评估的发消息
        try {
            arrangeSendMessageInitThreadPool.execute(() -> {
                try {
                    for (DynamicObject arrBill : needExamObjList) {
                        // Bills whose judgeseval is false are skipped. batchSendMsgToExamer
                        // already filters on this flag, so the check only matters for other
                        // callers.
                        Boolean needExamProcess = CaqmEntitySafeValue.getBoolean(arrBill, "judgeseval");
                        if (!needExamProcess) {
                            //不需要考核评估的不发消息
                            continue;
                        }
                        DynamicObjectCollection examerEntity = arrBill.getDynamicObjectCollection("examerentity");
                        long arrBillId = arrBill.getLong("id");
                        //获取评委列表id
                        List<Long> userIdList = getUserIdList(examerEntity);
                        sendArrangeMessageDo(arrBillId,userIdList);
                    }
                } catch (Exception e1) {
                    logger.error("发送考核安排消息给评委异常",e1);
                }
            });
        }catch (Exception e){
            logger.error("sendArrangeMessage error",e);
        }
    }

    /**
     * Sends one message per judge because each message points at that judge's own evaluation bill.
     * For example, arrangement 100 with users [7, 8] makes two lookups and two single-recipient
     * sends.
     */
    public void sendArrangeMessageDo(long arrBillId, List<Long> userIdList) {
        ExamineDomainService examineDomainService = new ExamineDomainService();
        MessageService messageService = new MessageService();
        //考核安排id过滤考核评估id
        for (Long userId : userIdList) {
            List<Long> userIds = new ArrayList<>();
            userIds.add(userId);
            DynamicObject examineBill = examineDomainService.getExamineBillId("id", arrBillId, userId);
            // When no evaluation bill exists for the user, id 0 is sent as the business id.
            long examineId =  Objects.isNull(examineBill) ? 0 : examineBill.getLong("id");
            messageService.sendTemplateMessage(Long.valueOf(examineId), userIds, "caqm_cerexamine", "caqm_arrtoexamine");
        }
    }

    /**
     * Resolves each judge row to a system user id, trying the employee field first, then the
     * committee member, then the row's own user field. Ids are returned in row order and
     * duplicates are not removed.
     */
    public List<Long> getUserIdList(DynamicObjectCollection examers){
        List<Long> userIdList = new ArrayList<>(16);
        for (DynamicObject exam:examers) {
            long handlerId = 0;
            // The employee value may be loaded as a DynamicObject or as a raw id, so both branches
            // only extract the id.
            Object examemployeeObj = exam.get("examemployee");
            if (examemployeeObj != null) {
                //评委为员工，员工id转用户id
                List<Long> examerList = new ArrayList<>();
                if (examemployeeObj instanceof DynamicObject) {
                    examerList.add(exam.getLong("examemployee.id"));
                } else {
                    examerList.add(exam.getLong("examemployee"));
                }
                logger.info("ArrangeApplicationService#getUserIdList idMaps value is {}", examerList.toString());

                // The employee-to-user lookup runs once per judge row with a one-element list. If
                // the map is non-empty but has no entry for this employee, null is added to the
                // result.
                Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(examerList);
                if (HRMapUtils.isNotEmpty(userIdByEmpIdMap)) {
                    userIdList.add(userIdByEmpIdMap.get(examerList.get(0)));
                }
            } else if(exam.get("ctteeper") != null) {
                    // A committee member whose user is already loaded is used directly. Otherwise
                    // the member is queried by id and the first row's user id is used, and when no
                    // row is found nothing is added.
                    if (exam.get("ctteeper.bosuser") != null) {
                        handlerId = exam.getLong("ctteeper.bosuser.id");
                        userIdList.add(handlerId);
                        continue;
                    }
                    Long ctteeperId = exam.getLong("ctteeper");
                    DynamicObject[] commDy = ExternalDataService.query("id,employee,bosuser", new QFilter[]{new QFilter("id", "in", ctteeperId)});
                    if (commDy != null && commDy.length > 0) {
                        userIdList.add(commDy[0].getLong("bosuser.id"));
                    }
            } else {
                // The row is skipped only when the user field reads as absent in both its dotted
                // id form and its raw form; otherwise whichever form holds the id is added.
                if(exam.get("entityexamerbosuser.id") == null && exam.getLong("entityexamerbosuser.id") == 0){
                    if(exam.get("entityexamerbosuser") == null && exam.getLong("entityexamerbosuser") == 0){
                        continue;
                    }
                    handlerId = exam.getLong("entityexamerbosuser");
                    userIdList.add(handlerId);
                } else {
                    handlerId = exam.getLong("entityexamerbosuser.id");
                    userIdList.add(handlerId);
                }
            }
        }
        return userIdList;
    }

    public void resendArrangeMessage(long examineId, long userId){
        MessageService messageService = new MessageService();
        // Sends again for one evaluation bill and one user, with the same entity and template as
        // sendArrangeMessageDo, using the overload that takes a single user id.
        messageService.sendTemplateMessage(Long.valueOf(examineId), Long.valueOf(userId), "caqm_cerexamine", "caqm_arrtoexamine");
    }

    public void updateDate(DynamicObject bill){
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        arrangeDomainService.updateData(bill);
    }

    public void updateDates(DynamicObject[] bills){
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        arrangeDomainService.updateDates(bills);
    }

    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        // The form's bill must have cerapply loaded, because cerApplyInfo is used below without a
        // null check.
        DynamicObject bill = view.getModel().getDataEntity();
        String billStatus = bill.getString("examinestatus");
        // statusTip holds the code from matchStatus, and status holds the enum's display name, or
        // "-" when examinestatus is empty.
        String headTipStatus = matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-" : ExamineArrangeEnum.getEnumNameByVal(billStatus));
        customParams.put("billtypename", CommUtils.getBillName(billPageId));

        String handlerName = bill.getString("dealuser.name");
        String handlerNum = bill.getString("dealuser.number");
        // constructName combines the display name with its number; an empty result becomes "-".
        handlerName = CommonUtils.constructName(handlerName, handlerNum);
        customParams.put("handlername", HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
        customParams.put("handletime", bill.getDate("dealtime") == null ? "-" : bill.getDate("dealtime"));
        // 终止原因
        DynamicObject cerApplyInfo = bill.getDynamicObject("cerapply");
        String terReason = cerApplyInfo.getString("terreason");
        customParams.put("terreason", HRStringUtils.isEmpty(terReason) ? "-" : terReason);
        customParams.put("personLabelTxt", ResManager.loadKDString("考核安排人：", "ArrangeApplicationService_0", "tdc-caqm-business", new Object[0]));
        customParams.put("timeLabelTxt", ResManager.loadKDString("处理时间：", "ArrangeApplicationService_1", "tdc-caqm-business", new Object[0]));
        // The apply bill's modifier and modify time are shown, each falling back to "-" when
        // empty.
        String modifierName = cerApplyInfo.getString("modifier.name");
        String modifierNum = cerApplyInfo.getString("modifier.number");
        modifierName = CommonUtils.constructName(modifierName, modifierNum);
        Date date = cerApplyInfo.getDate("modifytime");
        customParams.put("modifier", HRStringUtils.isEmpty(modifierName) ? "-" : modifierName);
        customParams.put("modifytime", HRObjectUtils.isEmpty(date) ? "-" : date);

        // Terminator and terminate time get no "-" fallback, so missing values go through as they
        // are.
        customParams.put("terminater", CommonUtils.constructName(cerApplyInfo.getString("terminater.name"), cerApplyInfo.getString("terminater.number")));
        customParams.put("terminatetime", cerApplyInfo.get("terminatetime"));
        // When examinestatus equals ARRANGE_START's number, matchStatus returns "10". This block
        // then overwrites the labels and the handler name and time set above with the apply bill's
        // submitter and submit time.
        if ("10".equals(headTipStatus)) {
            customParams.put("personLabelTxt", ResManager.loadKDString("认证发起人：", "ArrangeApplicationService_2", "tdc-caqm-business", new Object[0]));
            customParams.put("timeLabelTxt", ResManager.loadKDString("认证发起时间：", "ArrangeApplicationService_3", "tdc-caqm-business", new Object[0]));
            customParams.put("handlername", CommonUtils.constructName(cerApplyInfo.getString("submiter.name"), cerApplyInfo.getString("submiter.number")));
            customParams.put("handletime", bill.get("cerapply.submittime"));
        }
        return customParams;
    }

    /**
     * 匹配头部数据
     *
     * @param billStatus
     * @return
     */
    @Override
    public String matchStatus(String billStatus) {
        // Each check is separate and the last match wins. ARRANGE_START gives "10", CHECKING or
        // DECISION gives "20", COMPLETE gives "30", TERMINATE gives "40", and any other value,
        // including null, gives "".
        String status = "";
        // 待安排
        if (ExamineArrangeEnum.ARRANGE_START.getNumber().equals(billStatus)) {
            status = "10";
        }
        // 考核评估中或待再议
        if (ExamineArrangeEnum.ARRANGE_CHECKING.getNumber().equals(billStatus)
                || ExamineArrangeEnum.ARRANGE_DECISION.getNumber().equals(billStatus)) {
            status = "20";
        }
        if (ExamineArrangeEnum.ARRANGE_COMPLETE.getNumber().equals(billStatus)) {
            status = "30";
        }
        if (ExamineArrangeEnum.ARRANGE_TERMINATE.getNumber().equals(billStatus)) {
            status = "40";
        }
        return status;
    }

    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        // Delegates the permission-scoped query for the workbench interface.
        return arrangeDomainService.queryByPermInfo(selectProperties, infoBo);
    }

    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        // Delegates the SLA lookup by bill number for the SLA interface.
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.querySlaByBillno(selectProperties, billnos);
    }

    public void updateExamerNumByEmployeeId(String number, Long employeeId) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        // Delegates the update of stored judge numbers for one employee.
        arrangeDomainService.updateExamerNumByEmployeeId(number, employeeId);
    }

    /**
     * 根据员工id，更新考核人名称
     * @param beforeName
     * @param afterName
     * @param employeeId
     */
    public void updateExamerNameByEmployeeId(String beforeName, String afterName, Long employeeId) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        arrangeDomainService.updateExamerNameByEmployeId(beforeName,afterName,employeeId);
    }

    /**
     * 根据员工id，更新再议人名称
     * @param afterName
     * @param employeeId
     */
    public void updateResoerNameByEmployeeId(String afterName, Long employeeId) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        arrangeDomainService.updateResoerNameByEmployeeId(afterName,employeeId);
    }

    public DynamicObject[] queryWaitStartArrangeBill(String selectProperties){
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        // Delegates the query for arrangement bills that are waiting to start.
        return arrangeDomainService.queryWaitStartArrangeBill(selectProperties);
        
    }

    /**
     * 根据编码筛选认证组
     *
     * @param certGroupNumbers
     */
    public DynamicObject[] queryCerGroupByNumber(Collection certGroupNumbers) {
        // Cert groups are matched on a number in the given collection, status "C" and enable "1",
        // and are read together with their member entry fields.
        CommOrgApplicationService commOrgApplicationService = new CommOrgApplicationService();
        QFilter numberFilter = new QFilter("number", "in", certGroupNumbers);
        QFilter statusFilter = new QFilter("status", "in", "C");
        QFilter enableFilter = new QFilter("enable", "in", "1");
        return commOrgApplicationService.queryCerGroupByAnyFilter("id,number,certcentry,certcentry.membername,certcentry.membernumber,certcentry.userstatus,certcentry.isemp,certcentry.boentryid", Lists.newArrayList(numberFilter, statusFilter, enableFilter));
    }

    /**
     * 根据唯一键查询考核安排
     * @param selectProperties
     * @param id
     * @param uniqueKeys
     * @return
     */
    public DynamicObject[] queryByUniqueKey(String selectProperties, long id, List<String> uniqueKeys) {
        // Delegates the lookup of bills that share the given unique-key values, with the bill id
        // passed alongside them.
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.queryByUniqueKey(selectProperties, id, uniqueKeys);
    }

    /**
     * 认证安排提交数据处理
     *
     * @param dataEntities
     */
    public void cerArrangeSubmitDataDeal(DynamicObject[] dataEntities) {
        // The arrangement entities are changed in memory only and are not saved here, so the
        // caller's operation must persist them after this call. The apply bills, by contrast, are
        // written here through updateOne.
        ExamineApplicationService examineApplicationService = new ExamineApplicationService();
        ResoApplicationService resoApplicationService = new ResoApplicationService();
        ApplyApplicationService applyApplicationService = new ApplyApplicationService();
        Date date = new Date();
        for (DynamicObject dataEntity : dataEntities) {
            boolean judgesEval = CaqmEntitySafeValue.getBoolean(dataEntity, "judgeseval");
            //考核评估
            if (judgesEval) {
                DynamicObjectCollection examers = dataEntity.getDynamicObjectCollection("examerentity");//评委
                // Evaluation bills are built from the judge user ids in row order and saved before
                // the statuses below change.
                DynamicObjectCollection examInfo = examineApplicationService.generateDy(dataEntity, getUserIdList(examers), true);
                examineApplicationService.save(examInfo);
            }
            // The resolution user is read whether or not evaluation is needed, and it is written
            // to the apply bill below.
            long resoerId = resoApplicationService.getUserId(dataEntity, "bos_resoer"); //再议人员
            //设置申请单是否逾期处理中
            applyApplicationService.updateIsOverDue(dataEntity.getLong("cerapply.id"));

            // 修改安排单数据
            String examineStatus = judgesEval ? ExamineArrangeEnum.ARRANGE_CHECKING.getNumber() : ExamineArrangeEnum.ARRANGE_DECISION.getNumber();
            dataEntity.set("examinestatus", examineStatus);
            dataEntity.set("dealuser", RequestContext.get().getCurrUserId());
            dataEntity.set("dealtime", date);
            dataEntity.set("billstatus", "C");

            // 修改申请单数据
            long applyId = dataEntity.getLong("cerapply.id");
            DynamicObject applyBill = applyApplicationService.queryApplyById("id,actvstatus,resoer", applyId);
            // If the apply bill is missing, its update is skipped, but the arrangement has still
            // been changed in memory.
            if (!Objects.isNull(applyBill)) {
                String actvStatus = judgesEval ? ActvStatusEnum.EXAMINE_EVALUATION.getNumber() : ActvStatusEnum.EXAMINE_RESOLUTION.getNumber();
                applyBill.set("actvstatus", actvStatus);
                applyBill.set("resoer", resoerId);
                applyApplicationService.updateOne(applyBill);
            }
        }
        logger.info(MessageFormat.format("ArrangeStartOp bill[{0}] is update success", Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).toArray()));
    }

    /**
     * 给评委人员发消息，无需考核评估的返回申请单id
     *
     * @param arrangeIdList
     */
    public List<Long> batchSendMsgToExamer(Collection<Long> arrangeIdList) {
        // Each arrangement is queried on its own and in input order, and each one that needs
        // evaluation submits its own pool task. Messages may still be in flight when the list
        // returns.
        List<Long> noExamProcessApplyIdList = new ArrayList<>(8);
        arrangeIdList.forEach(id -> {
            DynamicObject[] arrangeObjs = queryArrByIds("id,cerapply,cerapply.id," +
                    "billno,cerplan,org,actvid,instanceid,applytype,cerstand,cerlevel,empresoer,cttresoer,createtime,examinestatus," +
                    "billstatus,examer,cergroup,resoer,employee,examerentity,examerentity.ctteeper,examerentity.examemployee,examerentity.examername,examerentity.examernum," +
                    "examerentity.cergroupviewid,examerentity.isemp,examerentity.entityexamerbosuser,cttresoer,resoertxt,examertxt,reviewform,reviewbegintime,reviewduration,reviewlocation," +
                    "bos_resoer,examerentity.isemp,cttresoer,resoertxt,examertxt,judgeseval,resocontent", Lists.newArrayList(id));
            // The split uses judgeseval. For example, with ids [1, 2] where only bill 1 needs
            // evaluation, bill 1 gets a message task and bill 2's apply id is returned.
            List<DynamicObject> needExamObjList = Arrays.stream(arrangeObjs).filter(d -> d.getBoolean("judgeseval"))
                    .collect(Collectors.toList());
            if (HRCollUtil.isNotEmpty(needExamObjList)) {
                sendArrangeMessage(needExamObjList);
            }
            noExamProcessApplyIdList.addAll(Arrays.stream(arrangeObjs).filter(d -> !d.getBoolean("judgeseval"))
                    .map(d -> d.getLong("cerapply.id")).collect(Collectors.toList()));
        });
        return noExamProcessApplyIdList;
    }

    /**
     * 根据申请单id查询judgeseval
     * @param applyId
     * @return
     */
    public Boolean queryJudgesevalByApplyId(Long applyId){
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        // applyId must not be null because it is unboxed. When no arrangement exists, the result
        // is false.
        DynamicObject arrangeObj = arrangeDomainService.queryByApplyId("id,judgeseval", applyId.longValue());
        if (HRObjectUtils.isEmpty(arrangeObj)){
            return false;
        }
        return CaqmEntitySafeValue.getBoolean(arrangeObj,"judgeseval");
    }
}
