/*
 * Builds, reassigns, queries and notifies appeal examination bills, and supplies the status values
 * shown in their bill header. genAppealExamList turns one appeal arrangement into one unsaved bill
 * for each examiner whose handler user can be resolved. Each bill copies the arrangement's bill
 * number, employee, org and certification data. Through getExaminerAssessItemIds and
 * loadAbilityData, it also copies the earlier rating of each ability item the examiner assesses.
 * sendTemplatemessage finds those bills again by their shared bill number, so it only reaches
 * bills that have already been stored. Every method builds its own domain service, so the class
 * keeps no state besides the logger.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.external.MessageService;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.application.service.ExamineApplicationService;
import kd.tdc.caqm.bussiness.application.service.QualificationApplicationService;
import kd.tdc.caqm.bussiness.domain.appeal.service.AppealExamDomainService;
import kd.tdc.caqm.common.enums.appeal.AppealExamStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

/**
 * Implements IHeadFormInterface so a bill form can ask it for header parameters through
 * buildCustomParams and for a colour code through matchStatus.
 */
public class AppealExamApplicationService implements IHeadFormInterface {

    private static final Log logger = LogFactory.getLog(AppealExamApplicationService.class);

    /**
     * 更换测评单处理人，并清空已有的测评结果
     */
    public void updateExamineHandler(final Long examineId, final Long handlerId) {
        final AppealExamDomainService appealExamDomainService = new AppealExamDomainService();
        // The property list also loads the entry rows, so the reset below acts on the real rating
        // rows and the update saves it.
        final DynamicObject examineInfo = appealExamDomainService.queryOneById("id,billno,handler,dealduration,createtime," +
                "appealexamresult,appealexamopinion,appealexamentry,appealexamentry.examratingresult", examineId);
        examineInfo.set("handler", handlerId);
        // Creation time becomes now, and the recorded duration drops to 0 together with the
        // overall result and opinion, so nothing of the previous handler's work stays on the bill.
        examineInfo.set("createtime", new Date());
        examineInfo.set("dealduration", 0);
        examineInfo.set("appealexamresult", "");
        examineInfo.set("appealexamopinion", "");
        final DynamicObjectCollection examColl = examineInfo.getDynamicObjectCollection("appealexamentry");
        // Each row keeps its ability item, goal level and history; only its rating is emptied
        // before the single update call saves the bill.
        examColl.forEach(row -> row.set("examratingresult", null));
        appealExamDomainService.updateOne(examineInfo);
    }

    /**
     * The query methods below are thin pass-throughs: each builds a fresh AppealExamDomainService
     * and returns its result unchanged.
     */
    public DynamicObject queryOneById(final String properties, final Object pk) {
        final AppealExamDomainService appealExamDomainService = new AppealExamDomainService();
        return appealExamDomainService.queryOneById(properties, pk);
    }

    public DynamicObject[] queryExamineByArrId(final String selectProperties, final Long arrangeId) {
        final AppealExamDomainService appealExamDomainService = new AppealExamDomainService();
        return appealExamDomainService.queryExamineByArrId(selectProperties, arrangeId);
    }

    public DynamicObject[] queryFromBillNoByFilter(final String selectProperties, final String billNo) {
        final AppealExamDomainService appealExamDomainService = new AppealExamDomainService();
        return appealExamDomainService.queryFromBillNoByFilter(selectProperties, billNo);
    }

    public DynamicObject[] queryByAppealId(String selectProperties, long appealBillId) {
        final AppealExamDomainService appealExamDomainService = new AppealExamDomainService();
        return appealExamDomainService.queryByAppealId(selectProperties, appealBillId);
    }


    /**
     * Returns an empty list, with an error logged, when the arrangement is null or has no examiner
     * rows. Otherwise the list holds only examiners whose handler could be resolved, so it can be
     * shorter than the examiner rows. The bills are built here but not saved.
     */
    public List<DynamicObject> genAppealExamList(DynamicObject appealArrange) {
        final AppealExamDomainService appealExamDomainService = new AppealExamDomainService();
        if (appealArrange == null) {
            logger.error("AppealExamApplicationService == appealbill is null");
            return Collections.emptyList();
        }

        final DynamicObjectCollection examers = appealArrange.getDynamicObjectCollection("examerentity");

        if (CollectionUtils.isEmpty(examers)) {
            logger.error("AppealExamApplicationService == examers is empty");
            return Collections.emptyList();
        }
        QualificationApplicationService qualiService = new QualificationApplicationService();
        // A zero id from either path makes getExaminerAssessItemIds return an empty set, and then
        // loadAbilityData adds no entry rows to any bill.
        long cerStandId = appealArrange.getLong("cerapply.cerstand.id");
        long cerLevelId = appealArrange.getLong("cerapply.cerlevel.id");
        Set<Long> examinerAssessItemIds = getExaminerAssessItemIds(qualiService, cerStandId, cerLevelId);
        List<DynamicObject> appealExamList = new ArrayList<>(24);
        //为每个测评人生成申诉测评单
        Date date = new Date();
        for (int index = 0; index < examers.size(); index++) {
            DynamicObject dynamicObject = appealExamDomainService.generateEmptyDynamicObject();
            long handlerId = 0L;

            // Handlers are resolved in this order: the linked employee's user, then the committee
            // member's user, then a custom user read as a reference, then as a raw id. A row
            // matching none of these is skipped by the continue and gets no bill.
            if (examers.get(index).get("examemployee") != null) {
                // 如果测评人存在人员
                List<Long> examerList = new ArrayList<>();
                long examemployeeId;
                // The employee field may hold a loaded object or a bare id, so the id is read
                // through the path or directly.
                if (examers.get(index).get("examemployee") instanceof DynamicObject) {
                    examemployeeId = examers.get(index).getLong("examemployee.id");
                } else {
                    examemployeeId = examers.get(index).getLong("examemployee");
                }
                examerList.add(examemployeeId);

                // The employee id is mapped to a platform user id; an empty map leaves handlerId
                // at 0.
                Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(examerList);
                // 测评人员对应的用户作为bosuser
                handlerId = HRMapUtils.isNotEmpty(userIdByEmpIdMap) ? userIdByEmpIdMap.get(examemployeeId) : 0;
            } else if (examers.get(index).get("ctteeper") != null
                    && examers.get(index).get("ctteeper.bosuser") != null) {
                // 委员会成员作为bosuser
                handlerId = examers.get(index).getLong("ctteeper.bosuser.id");
            } else if (examers.get(index).get("entityexamerbosuser.id") != null
                    || examers.get(index).getLong("entityexamerbosuser.id") != 0) {
                // 自定义的测评人作为bosuser
                handlerId = examers.get(index).getLong("entityexamerbosuser.id");
            } else if (examers.get(index).get("entityexamerbosuser") != null || examers.get(index).getLong("entityexamerbosuser") != 0) {
                handlerId = examers.get(index).getLong("entityexamerbosuser");
            } else {
                continue;
            }

            dynamicObject.set("handler", handlerId);
            dynamicObject.set("billno", appealArrange.getString("billno"));
            dynamicObject.set("employee", appealArrange.get("employee"));
            dynamicObject.set("org", appealArrange.get("org"));
            DynamicObject cerApply = appealArrange.getDynamicObject("cerapply");
            dynamicObject.set("cerapply", cerApply);
            dynamicObject.set("cerappealarr", appealArrange.getPkValue());
            dynamicObject.set("cerappeal", appealArrange.get("cerappeal"));
            dynamicObject.set("cerstand", cerApply.get("cerstand"));
            dynamicObject.set("cerlevel", cerApply.get("cerlevel"));
            // New bills start with status A for both the bill and audit status and are marked as
            // not yet examined.
            dynamicObject.set("billstatus", "A");
            dynamicObject.set("auditstatus", "A");
            dynamicObject.set("appealexamstatus", AppealExamStatusEnum.EXAMINE_NO.getNumber());
            dynamicObject.set("creator", RequestContext.get().getCurrUserId());
            dynamicObject.set("createtime", date);
            // Keeps the primary key of the examiner row this bill was made for, linking the bill
            // back to that row.
            dynamicObject.set("examentryid", examers.get(index).getPkValue());
            // This must run after handlerId is known, because it picks the earlier examination
            // bill handled by the same user.
            loadAbilityData(dynamicObject, appealArrange, handlerId, examinerAssessItemIds);
            appealExamList.add(dynamicObject);
        }

        return appealExamList;
    }

    /**
     * Finds every appeal exam bill with this bill number, which genAppealExamList gives to all
     * bills of one arrangement. It then sends each bill's handler a template message tied to that
     * bill's id, so one message goes out per examiner bill.
     */
    public void sendTemplatemessage(String billNo) {
        final MessageService messageService = new MessageService();
        final AppealExamDomainService appealExamDomainService = new AppealExamDomainService();
        DynamicObject[] examObjs = appealExamDomainService.queryFromBillNoByFilter("id,handler", billNo);
        for (DynamicObject examobj : examObjs) {
            messageService.sendTemplateMessage((Long.valueOf(examobj.getLong("id"))), (Long.valueOf(examobj.getLong("handler.id"))), "caqm_appealexambill", "caqm_appealexam");
        }
    }

    /**
     * Copies earlier ratings into the new bill's appealexamentry. It loads all examination bills
     * of the arrangement's certification application, keeps those whose handler equals handlerId,
     * and uses only the first. Each entry row of that bill whose ability item id is in the set
     * becomes a new row holding the old rating as hisratingresult, plus the item and the goal
     * level. Example: the set {5, 7} with entries for items 5, 6 and 7 gives two rows. When the
     * set is empty the method returns without querying.
     */
    private void loadAbilityData(DynamicObject dynamicObject, DynamicObject arrBill, long handlerId, Set<Long> examinerAssessItemIds) {
        if (examinerAssessItemIds.isEmpty()) {
            return;
        }
        final ExamineApplicationService examineApplicationService = new ExamineApplicationService();
        DynamicObject[] examimes = examineApplicationService.queryByApplyIds("id" +
                        ",examentry" +
                        ",examentry.goallevel" + //目标级别
                        ",examentry.examabilityitem" + //能力项
                        ",examentry.examratingresult" + //能力项结果
                        ",handler.id"
                , arrBill.getLong("cerapply.id"));
        List<DynamicObject> examList = Arrays.stream(examimes).filter(exam -> exam.getLong("handler.id") == handlerId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(examList)) {
            final DynamicObjectCollection appealExamEntry = dynamicObject.getDynamicObjectCollection("appealexamentry");
            final DynamicObjectCollection examColl = examList.get(0).getDynamicObjectCollection("examentry");
            //将测评单的测评结果带到申诉单申诉结果分录
            examColl.stream().filter(entry -> (examinerAssessItemIds.contains(entry.getLong("examabilityitem.id")))).forEach(examEntryRow -> {
                DynamicObject item = appealExamEntry.addNew();
                item.set("hisratingresult", examEntryRow.get("examratingresult"));
                item.set("examabilityitem", examEntryRow.get("examabilityitem"));
                item.set("goallevel", examEntryRow.get("goallevel"));
            });
            if (!appealExamEntry.isEmpty()) {
                dynamicObject.set("appealexamentry", appealExamEntry);
            }
        }
    }

    /**
     * Returns the ability item ids the examiner assesses at the requested level. A rank entry of
     * the standard is kept when its gradeid equals cerLevelId and isexaminerassess is true.
     * Example: entries (item 5, grade 2, true), (item 6, grade 2, false) and (item 7, grade 3,
     * true) with level 2 yield {5}. A zero id or a missing standard yields an empty set.
     */
    private Set<Long> getExaminerAssessItemIds(QualificationApplicationService qualiService, long cerStandId, long cerLevelId) {
        if (cerStandId == 0L || cerLevelId == 0L) {
            return Collections.emptySet();
        }
        DynamicObject cerStdDy = qualiService.queryById("id,qualicaprankentry,qualicaprankentry.itemid,qualicaprankentry.gradeid,qualicaprankentry.isexaminerassess", cerStandId);
        if (cerStdDy == null) {
            return Collections.emptySet();
        }
        DynamicObjectCollection rankEntries = cerStdDy.getDynamicObjectCollection("qualicaprankentry");
        return rankEntries.stream().filter(entry -> (entry.getLong("gradeid") == cerLevelId
                        && entry.getBoolean("isexaminerassess")))
                .map(entry -> (entry.getLong("itemid")))
                .collect(Collectors.toSet());
    }

    /**
     * 单据头代办提醒组装
     */
    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        // Fills the caller's map in place and returns it. statusTip gets the colour code from
        // matchStatus, status gets the enum's display name or "-" when the status is empty, and
        // billtypename comes from the page id.
        DynamicObject bill = view.getModel().getDataEntity();
        //组装单据头提醒状态
        String billStatus = bill.getString("appealexamstatus");
        String headTipStatus = matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        //单据状态
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-" : AppealExamStatusEnum.getEnumNameByVal(billStatus));
        customParams.put("billtypename", CommUtils.getBillName(billPageId));
        return customParams;
    }

    /**
     * 单据头颜色组装
     */
    @Override
    public String matchStatus(String billStatus) {
        // Each check is independent and the last match wins. The comparison is made from the
        // constant side, so a null or unknown status matches none and yields the empty string.
        // Example: the EXAMINE_DONE number gives 30.
        String status = "";
        if (AppealExamStatusEnum.EXAMINE_NO.getNumber().equals(billStatus)) {
            status = "10";
        }
        if (AppealExamStatusEnum.EXAMINE_DONE.getNumber().equals(billStatus)) {
            status = "30";
        }
        if (AppealExamStatusEnum.EXAMINE_TERMINATE.getNumber().equals(billStatus)) {
            status = "40";
        }
        return status;
    }

    public DynamicObject[] queryByCerApplyIds(final String selectProperties, List<Long> applyIds) {
        final AppealExamDomainService appealExamDomainService = new AppealExamDomainService();
        // Matches bills whose certification application is any of applyIds.
        QFilter[] filters = new QFilter[]{new QFilter("cerapply", "in", applyIds)};
        return appealExamDomainService.queryByFilters(selectProperties, filters);
    }

    public void updateData(final DynamicObject[] appExamBills) {
        final AppealExamDomainService appealExamDomainService = new AppealExamDomainService();
        // Saves the whole array through the domain service's batch update.
        appealExamDomainService.updateDates(appExamBills);
    }

}
