/*
 * Reads and updates certification apply bills of the caqm_cerapplybill entity through one static
 * helper shared by every instance. Query methods build QFilter arrays from plan, standard, status
 * and employee values, and the permission-aware ones merge PremQFilter data-rule filters with
 * their fixed filters. The two audit setters only change fields in memory, so a caller must
 * persist the bill afterwards through updateOne or updateDates. Two methods flatten material rows
 * into maps that share key names.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.caqm.bussiness.domain.workbench.service.PremQFilter;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.CerAuditResultEnum;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

import org.apache.commons.collections.CollectionUtils;

public class ApplyDomainService {

    /**
     * Bound to caqm_cerapplybill; every method here reads or writes that entity only through this
     * helper.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerapplybill");

    public DynamicObject queryById(String selectProperties, Long pkValue) {
        return HELPER.queryOne(selectProperties, pkValue);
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

    /**
     * Fetches several bills in one query with an id in-filter, rather than one queryOne call per
     * id.
     */
    public DynamicObject[] queryByIds(String selectProperties, List<Object> ids) {
        QFilter filter = new QFilter("id", "in", ids);
        return HELPER.query(selectProperties, new QFilter[] {filter});
    }

    public DynamicObject[] queryApplyByFilters(String selectProperties, QFilter[] qFilters) {
        return HELPER.query(selectProperties, qFilters);
    }

    /**
     * Filters on id alone, so the array holds the bill with that id or is empty.
     */
    public DynamicObject[] queryApplytoAuditByFilter(String selectProperties, long applyId){
        QFilter[] filters = new QFilter[] {new QFilter("id", "=", applyId)};
        return HELPER.query(selectProperties, filters);
    }

    /**
     * Returns bills of the given plans that are in progress, done or terminated, limited by the
     * admin-org, function and data-rule permissions in infoBo. Only bills with isplan "1" pass,
     * and bills with isempcer "2" are left out. The data-rule filters arrive as a list and are
     * combined with the six fixed filters through CommUtils.appendAllFilter.
     */
    public DynamicObject[] queryApplyByScheduleList(String selectProperties, List<Long> cerPlanIdList, PermInfoBo infoBo) {
        QFilter cerPlanFilter = new QFilter("cerplan", "in", cerPlanIdList);
        QFilter statusFilter =
            new QFilter("cerstatus", "in", Lists.newArrayList(CerStatusEnum.CER_IN.getNumber(), CerStatusEnum.CER_DONE.getNumber(), CerStatusEnum.CER_TERMINATE.getNumber()));
        QFilter adminOrgFilter = PremQFilter.getAdminOrgQFilter(infoBo,"adminorghis");
        QFilter isPlanFilter = new QFilter("isplan", "in", "1");
        QFilter empFilter = new QFilter("isempcer", "!=", "2");
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);
        return HELPER.query(selectProperties, CommUtils.appendAllFilter(dataRuleQFilters,
            new QFilter[] {cerPlanFilter, statusFilter, adminOrgFilter, isPlanFilter, empFilter, functionQFilter}));
    }

    /**
     * Unlike queryApplyByScheduleList, this applies no permission filters and leaves terminated
     * bills out: it returns only in-progress and done bills of one plan whose standard is in
     * standIds, again excluding isempcer "2".
     */
    public DynamicObject[] queryApplyByScheduleIdAndStandIds(String selectProperties, Long planId, List<Long> standIds) {
        QFilter cerPlanFilter = new QFilter("cerplan", "=", planId);
        QFilter statusFilter = new QFilter("cerstatus", "in", Lists.newArrayList(CerStatusEnum.CER_IN.getNumber(), CerStatusEnum.CER_DONE.getNumber()));
        QFilter empFilter = new QFilter("isempcer","!=","2");
        QFilter standFilter = new QFilter("cerstand", "in", standIds);
        return HELPER.query(selectProperties, new QFilter[] {cerPlanFilter, statusFilter, empFilter,standFilter});
    }

    /**
     * Statuses and admin-org ids are used exactly as the caller passes them, each as an in-filter
     * alongside the plan equality filter.
     */
    public DynamicObject[] queryApplyByScheduleCerStatus(String selectProperties, long scheduleId, List<String> cerStatus,
        List<Long> adminOrgIdList) {
        QFilter scheduleIdFilter = new QFilter("cerplan", "=", scheduleId);
        QFilter cerStatusFilter = new QFilter("cerstatus", "in", cerStatus);

        QFilter adminOrgFilter = new QFilter("adminorghis", "in", adminOrgIdList);
        return HELPER.query(selectProperties, new QFilter[]{scheduleIdFilter, cerStatusFilter, adminOrgFilter});

    }

    /**
     * Writes all given bills back in one helper call, for example after the audit setters below
     * have changed several bills.
     */
    public void updateDates(DynamicObject[] dynObjs) {
        HELPER.updateDatas(dynObjs);
    }

    /**
     * Marks a bill as audit-passed and done and flags it for a result notice; nothing is saved
     * here.
     */
    public void setAuditApproveStatus(DynamicObject applyInfo, Long modifierId) {
        applyInfo.set("cerauditresult", CerAuditResultEnum.PASSED.getCode());
        // An empty actvstatus matches none of the stages queryByPermInfo filters on.
        applyInfo.set("actvstatus", "");
        applyInfo.set("cerstatus", CerStatusEnum.CER_DONE.getNumber());
        // An existing resolution result is kept, and only an empty one becomes CER_PASS, so a bill
        // whose resolution is already recorded keeps that value.
        Object cerResoResult = applyInfo.get("cerresoluteresult");
        applyInfo.set("cerresoluteresult",
            HRObjectUtils.isEmpty(cerResoResult) ? CerResultEnum.CER_PASS.getNumber() : cerResoResult);
        // The modification stamp takes the current time and the caller's modifierId, which is
        // stored as given even when null.
        applyInfo.set("modifytime", new Date());
        applyInfo.set("modifier", modifierId);
        applyInfo.set("isresultnotice", Boolean.TRUE);
    }

    /**
     * Marks a bill as audit-failed and terminated, clears its stage and result, and resets
     * isoverdue to "0". Unlike the approve path it sets no modifier, time or notice flag, and
     * nothing is saved here.
     */
    public void setAuditDisapproveStatus(DynamicObject applyInfo) {
        applyInfo.set("cerauditresult", CerAuditResultEnum.NO_PASS.getCode());
        applyInfo.set("cerstatus", CerStatusEnum.CER_TERMINATE.getNumber());
        applyInfo.set("actvstatus", "");
        applyInfo.set("cerresult", "");
        applyInfo.set("isoverdue", "0");
    }

    /**
     * Turns material setting rows into the shape of a bill's attachment entry: materialname
     * becomes cermaterial, attachname becomes templatename and attachurl becomes templateurl,
     * matching the keys of selectDomainApplyAttachData. It builds one map per row in row order,
     * and an empty collection gives an empty list.
     */
    public List<Map<String, Object>> eachMaterialsData(DynamicObjectCollection materialInfos) {
        List<Map<String, Object>> list = new ArrayList<>();
        materialInfos.forEach(dynamicObject -> {
            Map<String, Object> map = new HashMap<>();
            map.put("cermaterial", dynamicObject.get("materialname"));
            map.put("materialid", dynamicObject.get("materialid.id"));
            map.put("templatename",dynamicObject.get("attachname"));
            map.put("templateurl",dynamicObject.get("attachurl"));
            map.put("ismustupload",dynamicObject.get("ismustupload"));
            map.put("materialdesc",dynamicObject.getString("materialdesc"));
            list.add(map);
        });
        return list;
    }

    /**
     * Reads one bill with its entryentity rows and returns one map per row. Each map also carries
     * the upload fields attachname, attachurl and submitmsg, which eachMaterialsData does not
     * produce.
     */
    public List<Map<String, Object>> selectDomainApplyAttachData(long applyId) {
        DynamicObject applyBill = HELPER.queryOne("id,entryentity,entryentity.cermaterial,entryentity.materialid,entryentity.materialdesc,"
            + "entryentity.size,entryentity.templatename,entryentity.ismustupload,entryentity.attachmentfield,entryentity.templateurl,"
            + "entryentity.attachname,entryentity.attachurl,entryentity.submitmsg", applyId);
        List<Map<String, Object>> list = new ArrayList<>();
        // A missing bill and a bill without entry rows both return the same empty list, so callers
        // cannot tell the two apart.
        if (applyBill == null) {
            return list;
        }
        DynamicObjectCollection applyColl = applyBill.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(applyColl)) {
            return list;
        }
        applyColl.forEach(dynamicObject -> {
            Map<String, Object> map = new HashMap<>();
            map.put("cermaterial", dynamicObject.get("cermaterial"));
            map.put("materialdesc", dynamicObject.get("materialdesc"));
            map.put("materialid", dynamicObject.get("materialid.id"));
            map.put("templatename",dynamicObject.get("templatename"));
            map.put("ismustupload",dynamicObject.get("ismustupload"));
            map.put("templateurl",dynamicObject.get("templateurl"));
            map.put("attachname",dynamicObject.get("attachname"));
            map.put("attachurl",dynamicObject.get("attachurl"));
            map.put("submitmsg",dynamicObject.get("submitmsg"));
            list.add(map);
        });
        return list;
    }

    /**
     * Returns true when the employee already has an in-progress bill for this standard. Only
     * CER_IN counts, so done or terminated bills never match.
     */
    public boolean checkCreApplyIsInWorkFlow(Long employeeId, Long standId) {
        QFilter employeeFilter = new QFilter("employee", "=", employeeId);
        QFilter cerStandFilter = new QFilter("cerstand","=",standId);
        QFilter cerStatusFilter =
            new QFilter("cerstatus", "=", CerStatusEnum.CER_IN.getNumber());
        return HELPER.isExists(new QFilter[] {employeeFilter,cerStandFilter, cerStatusFilter});
    }

    /**
     * Returns in-progress bills at one of four activity stages, from qualification exam to examine
     * resolution. Results are limited by business-org, admin-org, function and data-rule
     * permissions, and bills with isempcer "2" are excluded.
     */
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        QFilter actvStatusFilter =
            new QFilter("actvstatus", "in", Lists
                .newArrayList(ActvStatusEnum.QUAL_EXAM.getNumber(), ActvStatusEnum.EXAMINE_ARRANGE.getNumber(),
                    ActvStatusEnum.EXAMINE_EVALUATION.getNumber(), ActvStatusEnum.EXAMINE_RESOLUTION.getNumber()));
        QFilter bosOrgFilter = PremQFilter.getBosOrgQFilter(infoBo, "org");
        QFilter adminOrgFilter = PremQFilter.getAdminOrgQFilter(infoBo,"adminorghis");
        QFilter empFilter = new QFilter("isempcer","!=","2");
        // This one-element in-filter has the same effect as an equality filter on CER_IN.
        QFilter statusFilter =
            new QFilter("cerstatus", "in", Stream.of(CerStatusEnum.CER_IN.getNumber())
                .collect(Collectors.toList()));
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);
        return HELPER.query(selectProperties, CommUtils.appendAllFilter(dataRuleQFilters,
            new QFilter[] {actvStatusFilter, bosOrgFilter, adminOrgFilter, empFilter,statusFilter, functionQFilter}));
    }

    /**
     * Loads every in-progress bill with no permission or plan filter, selecting only id, billno,
     * stage, overdue flag, sla and modification time.
     */
    public DynamicObject[] queryInCerBill(){
        return HELPER.query("id,billno,actvstatus,isoverdue,sla,modifytime",new QFilter[]{
            new QFilter("cerstatus","=",CerStatusEnum.CER_IN.getNumber())
        });
    }

    /**
     * 返回申请需要判定的能力项信息
     */
    public List<Map<String, Object>> getNeedJudgesEvalItems(long applyId) {
        // Loads the standard's rank entries and the bill's level in a single query.
        DynamicObject applyBill =
            queryById("id,cerstand.qualicaprankentry,cerlevel.qualirankinfo", applyId);
        if (applyBill == null) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> list = new ArrayList<>(16);
        DynamicObjectCollection itemRankEntry =
            applyBill.getDynamicObjectCollection("cerstand.qualicaprankentry");
        if (CollectionUtils.isEmpty(itemRankEntry)) {
            return new ArrayList<>();
        }
        // Keeps only entries whose gradeid equals the bill's level id and that are marked for
        // examiner assessment. For example, with level id 5, an entry with gradeid 5 and
        // isexaminerassess true is kept, while one with gradeid 5 and the flag false, or with
        // gradeid 6, is dropped.
        Long cerLevelId = applyBill.getDynamicObject("cerlevel").getLong("id");
        List<DynamicObject> qualCapList = itemRankEntry.stream()
            .filter(qualcap -> qualcap.getLong("gradeid") == cerLevelId
                && qualcap.getBoolean("isexaminerassess"))
            .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(qualCapList)) {
            return new ArrayList<>();
        }
        // Each kept entry becomes a map of its itemid and itemgradeid, in entry order.
        for (DynamicObject qualCap : qualCapList) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("itemid", qualCap.get("itemid"));
            map.put("itemgradeid", qualCap.get("itemgradeid"));
            list.add(map);
        }
        return list;
    }

    /**
     * Looks bills up by bill number with one in-filter; numbers that match no bill are simply
     * absent from the result.
     */
    public DynamicObject[] queryByBillno(String selectProperties, List<String> billnos) {
        QFilter billnoFilter = new QFilter("billno", "in", billnos);
        return HELPER.query(selectProperties, new QFilter[] {billnoFilter});
    }
}
