/*
 * Reads and writes exam schedule records of caqm_examschedule through one static helper, and uses
 * a second helper for tdcs_certmemberentry rows. Most methods build QFilter arrays and pass them
 * straight to a helper. setExamineEntry turns examine bills into maps for an entry grid and calls
 * getJudgeInfo for each bill that has a handler. getJudgeInfo finds the schedule of the apply bill
 * and works out the judge's display name and number from it. The update-by-employee methods query
 * the schedules that contain an employee, change child entries in memory, and save only when at
 * least one value changed.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.common.CommBusinessLogic;
import kd.tdc.caqm.bussiness.application.service.appeal.IAppealArrangeApplicationService;
import kd.tdc.caqm.bussiness.domain.workbench.service.PremQFilter;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.certificate.ExamineArrangeEnum;
import kd.tdc.caqm.common.enums.certificate.ExamineStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

import org.apache.commons.lang.StringUtils;

/**
 * 测评排期表领域服务
 */
public class ArrangeDomainService {

    private static final Log logger = LogFactory.getLog(ArrangeDomainService.class);
    /**
     * Shared by all instances: every schedule query and save in this class goes through HELPER,
     * while CERTMEMBERENTRY_HELPER serves only the two member-entry lookups.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_examschedule");
    private static final HRBaseServiceHelper CERTMEMBERENTRY_HELPER = new HRBaseServiceHelper("tdcs_certmemberentry");

    public DynamicObject generateEmptyDynamicObject() {
        return HELPER.generateEmptyDynamicObject();
    }

    public DynamicObject queryForArrange(String selectProperties, Long billId) {
        // Returns the single schedule whose id equals billId, loading only the listed properties.
        QFilter idFilter = new QFilter("id", QCP.equals, billId);
        return HELPER.queryOne(selectProperties, idFilter);
    }

    /**
     * 通过Id批量查询
     * @param selectProperties
     * @param ids
     * @return
     */
    public DynamicObject[] queryByIds(String selectProperties, List<Object> ids){
        QFilter filter = new QFilter("id",QCP.in,ids);
        return HELPER.query(selectProperties,new QFilter[]{filter});
    }

    public DynamicObject[] queryArrByIds(String selectProperties, Collection<Long> ids){
        QFilter filter = new QFilter("id",QCP.in,ids);
        return HELPER.query(selectProperties,new QFilter[]{filter});
    }

    /**
     * 根据证书申请单 查找 排期单
     * @param selectProperties
     * @param applyIds
     * @return
     */
    public DynamicObject[] queryByApplyId(String selectProperties, List<Long> applyIds) {
        QFilter idFilter = new QFilter("cerapply", QCP.in, applyIds);
        // Only schedules in the start, checking or decision state match, so a schedule in any
        // other state is left out even when its cerapply is in applyIds.
        QFilter statusFilter = new QFilter("examinestatus",QCP.in, Stream.of(ExamineArrangeEnum.ARRANGE_START.getNumber(),ExamineArrangeEnum.ARRANGE_CHECKING.getNumber(),ExamineArrangeEnum.ARRANGE_DECISION.getNumber()).collect(Collectors.toList()));
        return HELPER.query(selectProperties,new QFilter[]{idFilter,statusFilter});
    }


    public List<Map<String, Object>> setExamineEntry(DynamicObject[] examineBills, DynamicObject cerGroup) {
        // Builds one map per examine bill, in input order. cerGroup decides where the judge name
        // and number come from: straight from the handler when cerGroup is empty, otherwise from
        // getJudgeInfo.
        List<Map<String, Object>> list = new ArrayList<>();
        Arrays.stream(examineBills).forEach(examine -> {
            Map<String, Object> map = new HashMap<>();
            String examinestatus = examine.getString("examinestatus");
            String billstatus = examine.getString("billstatus");
            map.put("examstatus", examinestatus);
            // A nonzero dealduration wins; zero means no manual value, so the time is worked out
            // from createtime instead.
            if (examine.getInt("dealduration") != 0) {
                //如果有人工录入时长，那么用录入的处理时长
                map.put("handlingtime", examine.getInt("dealduration"));
            } else {
                //如果人员没有编辑，强制取电脑当前时间
                long elapsedDays = TimeUnit.DAYS.convert(System.currentTimeMillis() - examine.getDate("createtime").getTime(), TimeUnit.MILLISECONDS);
                map.put("handlingtime", elapsedDays + 1);
            }
            DynamicObject handler = examine.getDynamicObject("handler");
            // The judge keys are put only when a handler is set; without one the map has no
            // judgename, judgenum or judgenameold entries.
            if(!HRObjectUtils.isEmpty(handler)){
                Long cerApplyId = examine.getLong("cerapply.id");
                // getJudgeInfo runs for every bill with a handler, though its result is read only
                // when cerGroup is not empty.
                Map<String, String> judgeInfoMap = getJudgeInfo(cerApplyId, handler, "CM");
                map.put("judgename", HRObjectUtils.isEmpty(cerGroup) ? handler.getString("name") : judgeInfoMap.get("name"));
                map.put("judgenum", HRObjectUtils.isEmpty(cerGroup) ? handler.getString("number") : judgeInfoMap.get("number"));
                // judgenameold gets the same value as judgename, read from the map's name key
                // rather than its judgenameold key.
                map.put("judgenameold", HRObjectUtils.isEmpty(cerGroup) ? handler.getString("name") : judgeInfoMap.get("name"));
            }
            // An empty string when there is no group, otherwise the group id as a Long.
            map.put("incergroup", HRObjectUtils.isEmpty(cerGroup)?"": cerGroup.getLong("id"));
            // When examinestatus is EXAMINE_NO or billstatus is "A", result and opinion are set to
            // empty strings instead of the stored values.
            map.put("examineresult", HRStringUtils.equals(examinestatus, ExamineStatusEnum.EXAMINE_NO.getNumber()) || "A".equals(billstatus) ? "" : examine.getString("examineresult"));
            map.put("examineopinion", HRStringUtils.equals(examinestatus, ExamineStatusEnum.EXAMINE_NO.getNumber()) || "A".equals(billstatus) ? "" : examine.getString("examineopinion"));
            map.put("examineid", examine.getLong("id"));
            map.put("cergroupentryid", examine.getLong("cergroupentry.id"));
            list.add(map);
        });
        return list;
    }

    /**
     * 获取评委信息
     * @param cerApplyId
     * @param bosUserDym
     * @return
     */
    public Map<String,String> getJudgeInfo(Long cerApplyId,DynamicObject bosUserDym,String type){
        //处理传入进来的评委用户信息为用户名称和用户编号
        Map<String, String> resultMap = Maps.newHashMap();
        // All three values start empty and are returned empty if no branch below fills them.
        String judgename = "";            //该记录上的员工姓名
        String judgenum = "";            //该记录上的员工工号
        String judgenameold = "";            //该记录上的员工姓名
        //获取排期表的组数据
        DynamicObject dynamicObject = "CM".equals(type) ? this.queryByApplyId("cergroup", cerApplyId) : IAppealArrangeApplicationService.getInstance().queryByApplyId("appealgroup", cerApplyId);
        // When the apply bill has no schedule, or no user is passed, the method returns three
        // empty strings.
        if(HRObjectUtils.isEmpty(dynamicObject) || bosUserDym==null){
            resultMap.put("name", judgename);
            resultMap.put("number", judgenum);
            resultMap.put("judgenameold", judgenameold);
            return resultMap;
        } else {
            //排期表上有内部组数据
            //取得评委库评委数据
            Object group = "CM".equals(type) ? dynamicObject.get("cergroup") : dynamicObject.get("appealgroup");
            // With no group on the schedule, the user's own name and number are used and
            // judgenameold stays empty.
            if (group == null) {
                judgename = bosUserDym.getString("name");
                judgenum = bosUserDym.getString("number");
            } else {
                //利用传入的用户ID获取对应员工信息
                Long bosUserIdParam = bosUserDym.getLong("id");
                //获取组内评委数据
                Map<String, String> outCommOrgUserMap = CommBusinessLogic.getCommOrgUserInfo(cerApplyId, type, bosUserIdParam);
                //获取该评委在内部组对应的评委表的用户信息
                String bosUserId = outCommOrgUserMap.get("bosuser");
                // A match, such as user id 1001 against bosuser "1001", takes the name and number
                // from the group data.
                if (bosUserId != null && HRStringUtils.equals(bosUserIdParam.toString(), bosUserId)) {
                    //如果该评委存在于内部组信息中
                    judgename = outCommOrgUserMap.get("name");
                    judgenum = outCommOrgUserMap.get("number");
                    judgenameold = outCommOrgUserMap.get("name");
                } else {
                    //取不到员工信息，从实际用户取
                    Map<String, Object> empIdByUserIdMap = new ExternalService().getyEmployeeIdByUserIdList(Collections.singletonList(bosUserIdParam));
                    if (HRMapUtils.isNotEmpty(empIdByUserIdMap)) {
                        // The employee value is cast to Long and unboxed, so it must be present
                        // and of type Long.
                        long employeeId = (Long) empIdByUserIdMap.get("employee");
                        HRBaseServiceHelper employeeHelper = new HRBaseServiceHelper("hrpi_employee");
                        // Reads the name and empnumber of that employee from hrpi_employee;
                        // empnumber becomes the returned number.
                        DynamicObject employeeInfo = employeeHelper.queryOriginalOne("id,name,empnumber", employeeId);
                        judgename = employeeInfo.getString("name");
                        judgenum = employeeInfo.getString("empnumber");
                        judgenameold = employeeInfo.getString("name");
                    }
                }
            }
            resultMap.put("name", judgename);
            resultMap.put("number", judgenum);
            resultMap.put("judgenameold", judgenameold);
            return resultMap;
        }
    }

    /**
     * 根据证书申请单查询排期单
     */

    public DynamicObject queryByApplyId(String selectProperties, long applyId) {
        // Matches on cerapply only, with no status filter, and returns one record through
        // queryOne.
        QFilter[] filters = {
                new QFilter("cerapply", QCP.equals, applyId)
        };
        return HELPER.queryOne(selectProperties, filters);
    }

    public void updateData(DynamicObject data) {
        HELPER.updateOne(data);
    }

    public void updateDates(DynamicObject[] datas) {
        HELPER.update(datas);
    }

    public DynamicObject queryOneByEntryId(String selectProperties,long id) {
        // Looks up a member entry in tdcs_certmemberentry, not a schedule, by its boentryid.
        QFilter[] filters = {
                new QFilter("boentryid", QCP.equals, id)
        };
        return CERTMEMBERENTRY_HELPER.queryOne(selectProperties, filters);
    }


    public DynamicObject[] queryByUniqueKey(String selectProperties, long id, List<String> uniqueKeyList) {
        // Member entries of business object id whose uniquekey is in the list and whose userstatus
        // is "1".
        QFilter[] filters = {
                new QFilter("boid", QCP.equals, id),
                new QFilter("uniquekey", QCP.in, uniqueKeyList),
                new QFilter("userstatus",QCP.equals, "1")
        };
        return CERTMEMBERENTRY_HELPER.query(selectProperties, filters);
    }

    /**
     * 根据权限查询排期表
     * @param selectProperties
     * @param infoBo
     * @return
     */
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        // Start-state schedules where the current user is among the activity handlers, narrowed
        // further by the function filter and the data-rule filters built from infoBo;
        // CommUtils.appendAllFilter combines them all.
        QFilter statusFilter = new QFilter("examinestatus", QCP.equals, ExamineArrangeEnum.ARRANGE_START.getNumber());
        QFilter handlerFilter = new QFilter("activityins.handlers.fbasedataid", QCP.in, RequestContext.get().getCurrUserId());
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);
        return HELPER.query(selectProperties, CommUtils.appendAllFilter(dataRuleQFilters,new QFilter[]{statusFilter,handlerFilter,functionQFilter}));
    }

    public DynamicObject[] querySlaByBillno(String selectProperties,List<String> billnos){
        QFilter billnoFilter = new QFilter("billno",QCP.in,billnos);
        return HELPER.query(selectProperties,new QFilter[]{billnoFilter});
    }

    public void updateExamerNumByEmployeeId(String number,Long employeeId) {
        // An AtomicInteger serves as a counter that the forEach lambda can change, since a local
        // int cannot be reassigned inside a lambda.
        AtomicInteger sum = new AtomicInteger(0);
        // The query keeps only schedules that have an examer entry for this employee, but each
        // such schedule loads all of its examer entries.
        QFilter idQFilter = new QFilter("examerentity.examemployee_id",QCP.equals,employeeId);
        DynamicObject[] result = HELPER.query("id,examerentity.examemployee_id,examerentity.examernum",new QFilter[]{idQFilter});
        for (DynamicObject examSchedule : result) {
            DynamicObjectCollection examerEntity = examSchedule.getDynamicObjectCollection("examerentity");
            // Entries of other employees, and entries that already hold number, are skipped, so a
            // second call with the same number changes nothing.
            examerEntity.stream().filter(p -> employeeId.equals(p.getLong("examemployee_id")) && !number.equals(p.getString("examernum")))
                    .forEach(p -> {
                        p.set("examernum",number);
                        sum.getAndIncrement();
                    });
        }
        // Saves all the queried schedules, but only when at least one entry changed.
        if(sum.get()>0){
            HELPER.save(result);
        }
    }

    public void updateExamerNameByEmployeId(String beforeName,String afterName,Long employeeId) {
        // beforeName is used only in the log lines; entries are matched by employeeId.
        logger.info("begin updateExamerNameByEmployeId, employeeId={}, beforeName={}, afterName={}", employeeId, beforeName, afterName);
        AtomicInteger sum = new AtomicInteger(0);
        QFilter idQFilter = new QFilter("examerentity.examemployee_id",QCP.equals,employeeId);
        DynamicObject[] result = HELPER.query("id,examertxt,examerentity.examemployee_id,examerentity.examername",new QFilter[]{idQFilter});
        for (DynamicObject examSchedule : result) {
            DynamicObjectCollection examerEntity = examSchedule.getDynamicObjectCollection("examerentity");
            examerEntity.stream().filter(p -> employeeId.equals(p.getLong("examemployee_id")) && !afterName.equals(p.getString("examername")))
                    .forEach(p -> {
                        p.set("examername",afterName);
                        sum.getAndIncrement();
                    });
            //同时修改主表中考评人Text
            List<String> examernames = examerEntity.stream().map(p -> p.getString("examername")).collect(Collectors.toList());
            String examerTxt = StringUtils.join(examernames,";");
            logger.info("examertxt = {}",examerTxt);
            examSchedule.set("examertxt",examerTxt);
        }
        if(sum.get()>0){
            HELPER.save(result);
            logger.info("updateExamerNameByEmployeId update success. employeeId={}, beforeName={}, afterName={}", employeeId, beforeName, afterName);
        }
    }

    public void updateResoerNameByEmployeeId(String afterName,Long employeeId) {
        logger.info("updateResoerNameByEmployeeId employeeId={}, afterName={}", employeeId, afterName);
        // Matches schedules by empresoer.id and replaces the whole resoertxt with afterName.
        QFilter idQFilter = new QFilter("empresoer.id",QCP.equals,employeeId);
        DynamicObject[] result = HELPER.query("id,resoertxt",new QFilter[]{idQFilter});
        // Saves only when at least one schedule matched.
        if(result.length>0){
            Arrays.stream(result).forEach(p -> p.set("resoertxt", afterName));
            HELPER.save(result);
            logger.info("updateResoerNameByEmployeeId update success. afterName={}", afterName);
        }
    }


    public DynamicObject[] queryWaitStartArrangeBill(String selectPropertys){
        QFilter statusFilter = new QFilter("examinestatus", QCP.equals, ExamineArrangeEnum.ARRANGE_START.getNumber());
        // Uses the same status filter as queryByPermInfo, but checks the current user against
        // arrangehandlers and applies no permission filters.
        QFilter handlerFilter = new QFilter("arrangehandlers.fbasedataid", QCP.in, RequestContext.get().getCurrUserId());
        return HELPER.query(selectPropertys,new QFilter[]{statusFilter,handlerFilter});
    }

    public DynamicObject[] queryIsCerGroupExamer(){
        // Returns every schedule whose cergroup is not 0, together with the exameruk and
        // cergroupviewid of its examer entries.
        return HELPER.query("id,cergroup,examerentity,examerentity.exameruk,examerentity.cergroupviewid",new QFilter[]{new QFilter("cergroup","!=",0L)});
    }

    public void save(DynamicObject[] dynamicObjects) {
        HELPER.save(dynamicObjects);
    }

    public DynamicObject queryOne(Object pk) {
        return HELPER.queryOne(pk);
    }

    public void deleteOne(Object pk) {
        HELPER.deleteOne(pk);
    }

    public Object updateOne(DynamicObject dynObj) {
        return HELPER.updateOne(dynObj);
    }

}
