/*
 * Application-layer facade for examine bills. generateDy builds one unsaved examine bill per
 * handler from an arrangement bill and its application's evaluation items. Most other methods
 * forward queries, updates and saves to a new ExamineDomainService created on each call.
 * updateExamineHandler and updateExamResultOpinion load an existing bill by id, reset selected
 * fields and write it back through updateOne. For the form header, buildCustomParams maps the
 * bill's examine status through matchStatus to a header status code and fills the caller's
 * parameter map. Apart from the static logger no state is kept, so calls need no particular order.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ArrangeDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ExamineDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.enums.certificate.ExamineStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

public class ExamineApplicationService implements IHeadFormInterface, SlaInterface {
    private static final Log logger = LogFactory.getLog(ExamineApplicationService.class);


    /**
     * Description:根据arrange和handler集合，生成考核动态对象集合
     * @param arrangeBill
     * @param userIdList
     * @return kd.bos.dataentity.entity.DynamicObjectCollection
     */
    public DynamicObjectCollection generateDy(DynamicObject arrangeBill, List<Long> userIdList,
        boolean checkEntity) {
        ExamineDomainService examineDomainService = new ExamineDomainService();
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // A null arrangement yields null, but the examiner and handler checks below yield an empty
        // collection, so callers must handle both results.
        if (arrangeBill == null){
            return null;
        }
        // The examiner-entry check runs only when checkEntity is true; with false, bills are built
        // even when the arrangement's examerentity entries are empty.
        if (checkEntity) {
            DynamicObjectCollection examers = arrangeBill.getDynamicObjectCollection("examerentity");
            if(CollectionUtils.isEmpty(examers)){
                logger.error("ExamineApplicationService == examers is empty");
                return new DynamicObjectCollection();
            }
        }

        // An empty or null handler list ends the method before any evaluation items are queried.
        if (CollectionUtils.isEmpty(userIdList)){
            logger.error("ExamineApplicationService == handler is empty");
            return new DynamicObjectCollection();
        }
        //查询动态项配置
        List<Map<String, Object>> abilityItems = applyDomainService.getNeedJudgesEvalItems(
            arrangeBill.getLong("cerapply.id"));


        // The evaluation items were read once for the application and are reused, so every
        // generated bill receives the same examentry rows.
        DynamicObjectCollection examineList = new DynamicObjectCollection();

        // One timestamp is taken before the loop, so all bills in the batch share the same
        // createtime value.
        Date date = new Date();
        // Builds one bill per entry of userIdList in list order, and a repeated user id produces a
        // repeated bill. Example: three user ids and two evaluation items give three bills, each
        // with two examentry rows.
        for (int index = 0;index < userIdList.size();index++) {
            DynamicObject examineBill = examineDomainService.generateEmptyDynamicObject();
            //赋值
            examineBill.set("examschedule", arrangeBill.getLong("id"));
            examineBill.set("billno",  arrangeBill.getString("billno"));
            examineBill.set("employee", arrangeBill.get("cerapply.employee"));
            examineBill.set("cerapply", arrangeBill.getLong("cerapply.id"));
            examineBill.set("cerplan", arrangeBill.get("cerplan"));
            examineBill.set("org", arrangeBill.get("org"));
            // Every new bill starts in the EXAMINE_NO status, which matchStatus maps to header
            // status 10.
            examineBill.set("examinestatus", ExamineStatusEnum.EXAMINE_NO.getNumber());
            // When the context reports user id 0, creator falls back to 1, so this field is never
            // stored as 0.
            examineBill.set("creator", (RequestContext.get().getCurrUserId()==0)?1:RequestContext.get().getCurrUserId());
            // actvid and instanceid copy the arrangement's activity instance and that instance's
            // activity, tying the bill to the same activity instance as its arrangement.
            examineBill.set("actvid", arrangeBill.getLong("activityins.activity.id"));
            examineBill.set("instanceid", arrangeBill.getLong("activityins.id"));
            examineBill.set("handler", userIdList.get(index));
            examineBill.set("createtime", date);
            examineBill.set("billstatus", "A");
            examineBill.set("auditstatus", "A");
            examineBill.set("applytype", arrangeBill.get("applytype"));
            examineBill.set("cerstand", arrangeBill.get("cerstand"));
            examineBill.set("cerlevel",arrangeBill.get("cerlevel"));
            DynamicObjectCollection examerEntry = examineBill.getDynamicObjectCollection("examentry");
            // Each item map contributes itemid as the examined ability item and itemgradeid as its
            // goal level; an empty item list leaves examentry with no rows.
            for (Map<String,Object> qualCap : abilityItems){
                DynamicObject item = examerEntry.addNew();
                item.set("examabilityitem", qualCap.get("itemid"));
                item.set("goallevel", qualCap.get("itemgradeid"));
            }
            examineBill.set("examentry", examerEntry);

            examineList.add(examineBill);
        }

        // Nothing is persisted here; the returned collection can be passed to save.
        return examineList;
    }

    /**
     * Description: 根据ID查询对象
     * @param selectProperties
     * @param pkId
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    public DynamicObject queryOneById(String selectProperties,Object pkId){
        ExamineDomainService examineDomainService = new ExamineDomainService();
        return examineDomainService.queryOneById(selectProperties,pkId);
    }


    /**
     * Description:通过 申请单 Id 查询 考核
     * @param selectProperties
     * @param applyBillId
     * @return kd.bos.dataentity.entity.DynamicObject[]
     */
    public DynamicObject[] queryByApplyIds(String selectProperties,Long applyBillId){
        ExamineDomainService examineDomainService = new ExamineDomainService();
        return  examineDomainService.queryByApplyIds(selectProperties,applyBillId);
    }
    public DynamicObject[] queryDataByApplyIds(String selectProperties,List<Long> applyBillId){
        ExamineDomainService examineDomainService = new ExamineDomainService();
        return  examineDomainService.queryDataByApplyIds(selectProperties,applyBillId);
    }



    /**
     * Description:根据实体更新数据（可扩展这个更新方法）
     * @param dynObj
     * @return java.lang.Object
     */
    public Object updateOne(DynamicObject dynObj){
        ExamineDomainService examineDomainService = new ExamineDomainService();
        return examineDomainService.updateOne(dynObj);
    }

    /**
     * Description:根据实体更新数据（可扩展这个更新方法）
     * @param dynObjs
     * @return void
     */
    public void updateDates(DynamicObject[] dynObjs){
        // The whole array is handed to the domain service's updateDatas in a single call.
        ExamineDomainService examineDomainService = new ExamineDomainService();
        examineDomainService.updateDatas(dynObjs);
    }

    /**
     * Description: 根据申请单ID查询考核，获取原始考核单
     *
     * @Param selectProperties
     * @Param applyId
     * @return kd.bos.dataentity.entity.DynamicObject[]
     */
    public DynamicObject[] queryOriginalArrayForApply(String selectProperties, long applyId) {
        ExamineDomainService examineDomainService = new ExamineDomainService();
        return examineDomainService.queryOriginalArrayForApply(selectProperties, applyId);
    }

    /**
     * Description:保存数据
     * @param data
     * @return void
     */
    public void save(DynamicObjectCollection data) {
        ExamineDomainService examineDomainService = new ExamineDomainService();
        examineDomainService.save(data);
    }

    /**
     * Description:根据安排Id查询考核分录
     * @param selectProperties
     * @param arrangeId
     * @return kd.bos.dataentity.entity.DynamicObject[]
     */
    public DynamicObject[] queryExamineEntryInfo(String selectProperties,Long arrangeId) {
        ExamineDomainService examineDomainService = new ExamineDomainService();
        return examineDomainService.queryExamineEntryInfo(selectProperties, arrangeId);
    }


    /**
     * Description:更新处理人
     * @param examineId:考核单
     * @param handlerId:处理人Id
     * @param cerGroupEntryId:认证小组
     * @return void
     */
    public void updateExamineHandler(Long examineId,Long handlerId,Long cerGroupEntryId) {
        ExamineDomainService examineDomainService = new ExamineDomainService();
        // Only id, billno and the fields this method rewrites are selected before the update.
        DynamicObject examineInfo = examineDomainService.queryOne("id,"
            + "billno,"
            + "handler,"
            + "cergroupentry,"
            + "createtime,"
            + "modifytime,"
            + "dealduration,"
            + "examentry", examineId);

        // The bill moves to the new handler and certification group. Its createtime and modifytime
        // restart at the current time and dealduration returns to 0, so the reassigned bill's
        // timing starts over.
        examineInfo.set("handler", handlerId);
        examineInfo.set("cergroupentry", cerGroupEntryId);
        examineInfo.set("createtime", new Date());
        examineInfo.set("modifytime", new Date());
        examineInfo.set("dealduration", 0); // 考核处理时长
        // 删除原有的考核结果录入分录信息
        examineInfo.getDynamicObjectCollection("examentry").clear();
        //更新表
        examineDomainService.updateOne(examineInfo);
    }

    /**
     * Description:清空考核结果和考核意见
     * @param examineId:考核单
     * @return void
     */
    public void updateExamResultOpinion(Long examineId) {
        ExamineDomainService examineDomainService = new ExamineDomainService();
        // Only the result and opinion fields are loaded; both are overwritten with empty strings
        // and written back through updateOne.
        DynamicObject examineInfo = examineDomainService.queryOne("id,"
            + "examineresult,"
            + "examineopinion", examineId);

        examineInfo.set("examineresult", "");
        examineInfo.set("examineopinion", "");

        //更新表
        examineDomainService.updateOne(examineInfo);
    }

    /**
     * 扩展头部个性化参数
     * @param view 单据视图
     * @param billPageId billPageId
     * @param customParams customParams
     * @return 个性化参数
     */
    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        // 单据数据
        DynamicObject bill = view.getModel().getDataEntity();
        // The raw examinestatus value drives both the header code from matchStatus and the
        // displayed status name; an empty status is shown as a dash.
        String billStatus = bill.getString("examinestatus");
        String headTipStatus = matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-":ExamineStatusEnum.getEnumNameByVal(billStatus));
        customParams.put("billtypename", CommUtils.getBillName(billPageId));
        // 各环节处理人审核时间
        DynamicObject bosUserIDym = bill.getDynamicObject("handler");
        // The handler's name and number come from the arrangement domain service's judge info for
        // this application with type CM. They are then joined by constructName, and an empty
        // result is shown as a dash.
        Long applyId = bill.getLong("cerapply.id");
        Map<String, String> judgeInfoMap = arrangeDomainService.getJudgeInfo(applyId, bosUserIDym, "CM");
        String handlerName = judgeInfoMap.get("name");
        String handlerNum = judgeInfoMap.get("number");
        handlerName = CommonUtils.constructName(handlerName, handlerNum);
        customParams.put("handlername", HRStringUtils.isEmpty(handlerName) ? "-" :  handlerName);
        // handletime goes into the map either as a Date or as the string dash, so consumers must
        // accept both types.
        customParams.put("handletime", bill.getDate("handletime")==null ? "-" : bill.getDate("handletime"));
        // Termination details are copied from the linked application; only the reason gets a dash
        // fallback.
        String terReason = bill.getString("cerapply.terreason");
        customParams.put("terminater", CommonUtils.constructName(bill.getString("cerapply.terminater.name"),
            bill.getString("cerapply.terminater.number")));
        customParams.put("terminatetime", bill.get("cerapply.terminatetime"));
        customParams.put("terreason", HRStringUtils.isEmpty(terReason) ? "-" :  terReason);
        // The default labels describe the examiner and the handling time; they are replaced below
        // for bills that have not started.
        customParams.put("personLabelTxt", ResManager.loadKDString("考核人：","ExamineApplicationService_0", "tdc-caqm-business"));
        customParams.put("timeLabelTxt",ResManager.loadKDString("处理时间：", "ExamineApplicationService_1", "tdc-caqm-business"));

        // For header status 10, which comes from EXAMINE_NO, the person and time shown switch to
        // the application's submitter and submit time. This overwrites the handler values set
        // above.
        if ("10".equals(headTipStatus)) { // 单据未开始，看看能不能获取到申请单的提交信息
            customParams.put("personLabelTxt",ResManager.loadKDString("认证发起人：", "ExamineApplicationService_2","tdc-caqm-business"));
            customParams.put("timeLabelTxt", ResManager.loadKDString("认证发起时间：", "ExamineApplicationService_3", "tdc-caqm-business"));
            customParams.put("handlername", CommonUtils.constructName(bill.getString("cerapply.submiter.name"),
                    bill.getString("cerapply.submiter.number")));
            customParams.put("handletime", bill.get("cerapply.submittime"));
        }

        // The map passed in is the one returned, now carrying the added entries.
        return customParams;
    }

    /**
     * 根据不同单据状态把表单状态转成头部状态方案状态值 10:未开始,30:已完成,40:已终止
     * @param billStatus 表单状态
     */
    @Override
    public String matchStatus(String billStatus) {
        // Starts empty and stays empty for any status other than the three checked, including
        // null. Example: the EXAMINE_DONE number yields 30.
        String status = "";
        if (ExamineStatusEnum.EXAMINE_NO.getNumber().equals(billStatus)) {
            status = "10";
        }
        if (ExamineStatusEnum.EXAMINE_DONE.getNumber().equals(billStatus)) {
            status = "30";
        }
        if (ExamineStatusEnum.EXAMINE_TERMINATE.getNumber().equals(billStatus)) {
            status = "40";
        }
        return status;
    }

    /**
     * 根据单据编码查询对象
     * @param selectProperties
     * @param billnos 单据编码
     * @return
     */
    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        // Serves the SLA interface's lookup of examine bills by bill number, delegating to the
        // domain service.
        ExamineDomainService examineDomainService = new ExamineDomainService();
        return examineDomainService.querySlaByBillno(selectProperties,billnos);
    }
}
