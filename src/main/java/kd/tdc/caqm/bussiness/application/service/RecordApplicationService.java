/*
 * Records the outcome of an approved certification application and offers lookups and updates on
 * certification process records. generate loads the apply bill and hands it to setRecordField.
 * setRecordField builds a new process record, takes its result from dynamicGeneCerResult and, on a
 * pass, first disables the employee's enabled records for the same standard and then works out
 * enable and expiry dates. It saves the record, then marks the apply bill done and updates it.
 * getFinalResult lets a publicity change result replace the resolution result. The other public
 * methods build a fresh domain service on each call and delegate to it, so no state is shared
 * between calls.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.QualiStandardDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.PublicityDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ResolutionDomainService;
import kd.tdc.caqm.common.enums.baseconfig.ExpiryDateUnitEnum;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ResolutionResultEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.domain.cerprocess.service.CerProcessRecordDomainService;

/**
 * 认证流程记录数据(包括已认证和未认证数据)API。
 */
public class RecordApplicationService {
    private static final Log logger = LogFactory.getLog(RecordApplicationService.class);

    /**
     * 设置认证流程记录审批成功或驳回情况下各字段信息。
     * 1：认证流程状态-》“认证审批通过”。
     * 2：记录被取消。
     * 3：启用日期。
     * 4：失效日期。
     * 5：生成认证结果信息。（认证处理确认中）
     * 6：提交时间。
     * @param applyBill
     */
    private void setRecordField(DynamicObject applyBill) {
        // Services are created per call, so this method keeps nothing between invocations;
        // everything it needs comes from applyBill or from queries.
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        QualificationApplicationService qualificationApplicationService = new QualificationApplicationService();
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // The record starts empty and is filled only from the apply bill, the requirement row and
        // the resolution bill, so any field not set below keeps the default from
        // generateEmptyDynamicObject.
        DynamicObject processRecord = cerProcessRecordDomainService.generateEmptyDynamicObject();
        processRecord.set("employee", applyBill.getLong("employee.id"));
        processRecord.set("applyid", applyBill.getLong("id"));
        // Department and position are stored as history version ids read from the bill's
        // adminorghis and positionhis fields, not as the current ids.
        processRecord.set("departmentid", CommUtils.getHisVersionId(applyBill,"adminorghis"));
        processRecord.set("positionid", CommUtils.getHisVersionId(applyBill,"positionhis" ));
        processRecord.set("cerstandtxt", applyBill.getLocaleString("cerstand.name"));//设置认证标准名称
        processRecord.set("cerleveltxt", applyBill.getString("cerlevel.name"));//设置认证标准级别名称
        //获取认证标准及其级别id
        Long standId = applyBill.getLong("cerstand.id");
        processRecord.set("cerstandid", standId);
        Long cerlevelId = applyBill.getLong("cerlevel.id");
        // The level id is stored as text while the standard id is stored as a Long, so lookups on
        // cerlevelid must compare strings.
        processRecord.set("cerlevelid", cerlevelId.toString());
        //查询认证要求信息
        DynamicObject requireEntityObj = new QualiStandardDomainService()
                .queryQualiRequireEntity(standId, cerlevelId);
        // The requirement row for this standard and level must exist, because its assessform is
        // read without a null check.
        DynamicObject assessForm = requireEntityObj.getDynamicObject("assessform");
        processRecord.set("assessform", HRDyObjectPropUtil.getId(assessForm));
        // This call must run before the pass check: it both returns the result and writes
        // cerresult, the opinion and the item resolution rows onto processRecord.
        String cerResult = dynamicGeneCerResult(applyBill, processRecord);
        //到期日期
        if (CerResultEnum.CER_PASS.getNumber().equals(cerResult)) {
            // Disabling runs before the new record is saved, so the query inside disableRecord
            // only sees earlier records and the new enabled one is never switched off.
            disableRecord(applyBill);
            processRecord.set("isenable", "1");//直接生效设置为1-启用状态。
            //获取当前时间。
            Date nowDate = new Date();
            processRecord.set("enabledate", nowDate);
            applyBill.set("enabledate", nowDate);
            //查询此认证标准，所配置的认证要求信息的失效状态相关信息。
            DynamicObject standDymObj = qualificationApplicationService.quaryQualiById(standId);
            if(standDymObj!=null){
                DynamicObjectCollection qualirequireentity = standDymObj.getDynamicObjectCollection("qualirequireentity");
                // Picks the requirement row whose qualirankinfoid equals the bill's level id, so
                // each level can have its own expiry rules.
                DynamicObject requireObj = qualirequireentity.stream().filter(d -> cerlevelId.equals(d.getLong("qualirankinfoid"))).findFirst().get();
                //有期限时，按认证要求计算失效日期。
                if(!requireObj.getBoolean("islimitexdate")){
                    //设置失效日期
                    BigDecimal duraDec = requireObj.getBigDecimal("expirydate");
                    // With no expirydate value, disenabledate stays unset on both the record and
                    // the bill.
                    if(!HRObjectUtils.isEmpty(duraDec)){
                        // intValue drops any fraction, so an expirydate of 1.5 counts as 1.
                        int size = duraDec.intValue();
                        // A duration of zero is handled like the unlimited case and gets the same
                        // fixed calendar date.
                        if(size == 0){
                            Calendar calendar=Calendar.getInstance();
                            calendar.set(2199,11,31);
                            processRecord.set("disenabledate", calendar.getTime());
                            applyBill.set("disenabledate", calendar.getTime());
                        }else if(ExpiryDateUnitEnum.YEAR.getNumber().equals(requireObj.getString("expirydateunit"))){
                            // Example: unit YEAR and expirydate 3 give nowDate plus three years;
                            // any other unit is read as months, so 3 gives nowDate plus three
                            // months.
                            processRecord.set("disenabledate", HRDateTimeUtils.addYear(nowDate, size));
                            applyBill.set("disenabledate", HRDateTimeUtils.addYear(nowDate, size));
                        }else {
                            processRecord.set("disenabledate", HRDateTimeUtils.addMonth(nowDate, size));
                            applyBill.set("disenabledate", HRDateTimeUtils.addMonth(nowDate, size));
                        }
                    }
                }else{
                    // Calendar.set changes only year, month and day, so the stored value keeps the
                    // current time of day.
                    Calendar calendar=Calendar.getInstance();
                    calendar.set(2199,11,31);
                    processRecord.set("disenabledate", calendar.getTime());
                    applyBill.set("disenabledate", calendar.getTime());
                }
            }
        }
        //获取提交时间
        processRecord.set("submittime",applyBill.getDate("createtime"));
        //保存认证流程记录。
        cerProcessRecordDomainService.saveOne(processRecord);

        // The bill is marked done with the computed result on every path, pass or not; actvstatus
        // is cleared and the termination time is stamped with the current time.
        applyBill.set("cerresult", cerResult);
        applyBill.set("cerstatus", CerStatusEnum.CER_DONE.getNumber());
        applyBill.set("actvstatus", "");
        applyBill.set("terminatetime", new Date());
        //这边要更新完整。完成最后一笔操作
        applyDomainService.updateOne(applyBill);

    }
    /**
     * <p>Title: dynamicGeneCerResult</p>
     * <p>Description:动态生成认证结果</p>
     *
     * @param applyBill
     * @param processRecord
     */
    private String dynamicGeneCerResult(DynamicObject applyBill,DynamicObject processRecord){
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        Long applyId = applyBill.getLong("id");
        // Fetches the resolution bill of this application with only its result, opinion and item
        // rows.
        DynamicObject cerResoBill = resolutionDomainService.queryByApplyIds("id,resoresult,opinion,itemresoentry.resoitem,itemresoentry.option",
                applyId);
        if (!HRObjectUtils.isEmpty(cerResoBill)) {
            //认证结果
            DynamicObjectCollection itemResoEntry = cerResoBill.getDynamicObjectCollection("itemresoentry");
            // Item rows are copied only when the resolution has some; the record's own rows are
            // cleared first, so a repeat run does not leave duplicate rows.
            if(itemResoEntry.size() > 0){
                DynamicObjectCollection recordCol = processRecord.getDynamicObjectCollection("itemresoentry");
                recordCol.clear();
                for(DynamicObject itemResoRow : itemResoEntry){
                    DynamicObject newItemResoRow = recordCol.addNew();
                    newItemResoRow.set("resoitem", itemResoRow.get("resoitem"));
                    newItemResoRow.set("option", itemResoRow.get("option"));
                }
            }
            // An empty resoresult is handled like a missing resolution bill and falls through to
            // the default result below.
            if (!HRStringUtils.isEmpty(cerResoBill.getString("resoresult"))) {
                String resoResult = cerResoBill.getString("resoresult");
                String finalResult = getFinalResult(applyId, resoResult);
                processRecord.set("cerresult", finalResult);
                // The opinion is copied only on this path; the default path leaves ceropinion
                // unset.
                processRecord.set("ceropinion", cerResoBill.getString("opinion"));
                return finalResult;
            }
        }
        // With no usable resolution the base result is PASS, still routed through getFinalResult
        // so a publicity change result can replace it.
        String finalResult = getFinalResult(applyId, ResolutionResultEnum.PASS.getNumber());
        processRecord.set("cerresult", finalResult);
        return finalResult;

    }

    /**
     *
     * @Title: getFinalResult
     * @Description: 由于存在认证变更，所以要取变更结果
     * @param applyId
     * @param resoResult 决议结果
     * @return  String 传入参数
     * @return: String
     */
    public String getFinalResult(Long applyId,String resoResult) {
        PublicityDomainService publicityDomainService = new PublicityDomainService();
        // Looks up the publicity rows linked to this application through cerapply and reads only
        // changeresult.
        DynamicObject[] publicityResult = publicityDomainService.bResultQuery("changeresult",new QFilter("cerapply","=",applyId));
        String finalResult = "";
        if(HRArrayUtils.isNotEmpty(publicityResult)){
            // Only the first publicity row is used, whatever the number of matches.
            finalResult =	publicityResult[0].getString("changeresult");
        }
        // Example: resoResult "A" with a publicity changeresult "B" returns "B"; with no row or an
        // empty changeresult it returns "A".
        return HRStringUtils.isEmpty(finalResult) ? resoResult : finalResult;
    }

    /**
     * 禁用申请人当前认证标准的、当前生效的审批通过的认证流程记录数据。
     * @param applyBill
     */
    private void disableRecord(DynamicObject applyBill) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        // Loads every pass record of the employee, across all standards, with the fields needed to
        // filter and to disable.
        DynamicObject[] dynamicObjects = cerProcessRecordDomainService.querypPassRecordByEmpId("id,cerstandid,cerlevelid,isenable,disenabledate", applyBill.getLong("employee.id"));
        if(ArrayUtils.isEmpty(dynamicObjects)) {
            return;
        }
        Date date = new Date();
        // Only records of the same standard that are currently enabled ("1") are changed; they get
        // "0" and today's date as their expiry.
        Arrays.stream(dynamicObjects).filter(
                        record -> record.getLong("cerstandid") == applyBill.getLong("cerstand.id"))
                .filter(
                        record -> "1".equals(record.getString("isenable")))
                .forEach(
                        record -> {
                            record.set("isenable","0");
                            record.set("disenabledate",date);
                        });
        // The logged count is the number of records loaded, not the number disabled.
        logger.info("RecordApplicationService disable cerstand====="+dynamicObjects.length);
        // The full loaded array is written back, including records the filters left unchanged.
        cerProcessRecordDomainService.updateDates(dynamicObjects);
    }

    /**
     *
     * @Title: querypPassRecordByEmployeeId
     * @Description: (根据员工id查询审批通过的认证流程记录数据)
     * @param properties
     * @param employeeId
     * @return 参数
     * @return: DynamicObject[]
     */
    public DynamicObject[] querypPassRecordByEmployeeId(String properties,
            Long employeeId) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        return cerProcessRecordDomainService.querypPassRecordByEmployeeId(properties, employeeId);
    }

    /**
     *
     * @Title: queryPassRecordByEmployeeIds
     * @Description: (批量，根据员工id查询审批通过的认证流程记录数据)
     * @param properties
     * @param employeeIds
     * @return 设定文件
     * @return: DynamicObject[]
     */
    public DynamicObject[] queryPassRecordByEmployeeIds(String properties, List<Long> employeeIds) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        // Matches pass records whose employee id is in the list.
        QFilter employeeFilter = new QFilter("employee.id","in",employeeIds);
        QFilter passFilter = new QFilter("cerresult","=",CerResultEnum.CER_PASS.getNumber());
        return cerProcessRecordDomainService.queryRecordByFilters(properties, new QFilter[]{employeeFilter, passFilter});
    }

    /**
     *
     * @Title: updateDates
     * @Description: 更新记录表
     * @param dynamicObject 参数
     * @return: void
     */
    public void updateDates(DynamicObject[] dynamicObject) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        cerProcessRecordDomainService.updateDates(dynamicObject);
    }

    /**
     * 审批结果是临时资格认证成功或者认证成功。调用的动态增加认证记录。
     * 在审批通过回调中做该操作。
     * @param applyId
     */
    public void generate(Long applyId) {
        // A missing id or bill is only logged, so the caller gets no sign that nothing was
        // recorded.
        if (HRObjectUtils.isEmpty(applyId)) {
            logger.info("applyId is null");
            return;
        }
        ApplyDomainService applyDomainService = new ApplyDomainService();
        DynamicObject applyBill = applyDomainService.queryOne(applyId);
        if (HRObjectUtils.isEmpty(applyBill)) {
            logger.info("applybill is null");
            return;
        }
        // All the work, including saving the record and updating the bill, happens in
        // setRecordField.
        this.setRecordField(applyBill);
    }

    /**
     *
     * @Title: queryRecordByEmpId
     * @Description: 根据员工id查所有认证流程记录数据并按照创建时间倒排
     * @param properties
     * @param employeeId
     * @return 参数
     * @return: DynamicObject[]
     */
    public DynamicObject[] queryRecordByEmpId(String properties, Long employeeId) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        // Results are sorted newest first by createtime.
        return cerProcessRecordDomainService.queryRecordByEmpId(properties, employeeId, "createtime desc");
    }

    /**
     *
     * @Title: queryNoOpinionRecoredData
     * @Description: 查询所有审批人意见为空的认证记录数据
     * @param selectProperties
     * @return 参数
     * @return: DynamicObject[]
     */
    public DynamicObject[] queryNoOpinionRecoredData(String selectProperties) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        return cerProcessRecordDomainService.queryNoOpinionRecoredData(selectProperties);

    }

    /**
     *
     * @Title: queryRecordByEmpoyeeId
     * @Description: (根据员工id查询认证流程记录数据)
     * @param properties
     * @param employeeId
     * @return 设定文件
     * @return: DynamicObject[]
     */
    public DynamicObject[] queryRecordByEmpoyeeId(String properties, Long employeeId) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        return cerProcessRecordDomainService.queryRecordByEmpoyeeId(properties, employeeId);

    }

    /**
     *
     * @Title: querypRecordByApplyId
     * @Description: (根据申请单查询)
     * @param properties
     * @param applyId
     * @return 参数
     * @return: DynamicObject
     */
    public DynamicObject querypRecordByApplyId(String properties, Long applyId) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        return cerProcessRecordDomainService.querypRecordByApplyId(properties, applyId);
    }

    /**
     *
     * @Title: queryRecordByApplyIds
     * @Description: 根据申请单id批量查询申请记录
     * @param properties
     * @param applyIds
     * @return 参数
     * @return: DynamicObject[]
     */
    public DynamicObject[] queryRecordByApplyIds(String properties, List<Long> applyIds) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        // Ids are turned into strings before the in-filter on applyid.
        List<String> applyIdStrList = applyIds.stream().map(Object::toString).collect(Collectors.toList());
        return cerProcessRecordDomainService.queryRecordByFilters(properties,
                new QFilter[]{new QFilter("applyid", "in", applyIdStrList)});
    }

    /**
     *
     * @Title: updateOne
     * @Description: (更新工单)
     * @param dynamicObject
     * @return 参数
     * @return: Object
     */
    public Object updateOne(DynamicObject dynamicObject) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        return cerProcessRecordDomainService.updateOne(dynamicObject);
    }

    /**
     *
     * @Title: 重复提单
     * @Description: 同一标准、同一等级的认证申请，如果在录入状态下，再次提交创建流程
     * @param employeeId
     * @param standId
     * @param levelId
     * @return 参数
     * @return: boolean
     */
    public boolean checkCreApplyIsRepeatSubmit(long employeeId, long standId, long levelId) {
        CerProcessRecordDomainService cerProcessRecordDomainService = new CerProcessRecordDomainService();
        // Delegates the repeat-submission check for this employee, standard and level to the
        // domain service.
        return cerProcessRecordDomainService.checkCreApplyIsRepeatSubmit(employeeId, standId, levelId);
    }
}
