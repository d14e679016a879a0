/*
 * Reads and updates caqm_qualistd qualification standards, their caqm_qualicaprankentry evaluation
 * entries and their caqm_qualirequireentity requirement rows. Most lookups build a QFilter list
 * and load through BusinessDataServiceHelper. queryStandInfo and update go through the HELPER
 * field, which is bound to the same entity. Some lookups add an iscurrentversion filter so that
 * only current-version rows come back.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;

/**
 * @Description 资格标准基础服务类
 */
public class QualiStandardDomainService {

    HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_qualistd");


    /**
     * 根据id查询资格标准信息表
     *
     * @param id 查询条件
     * @return 资格标准信息表 list
     */
    public DynamicObject[] queryQualificationDataById(Long id) {
        // 过滤条件
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", QCP.equals, id));
        // Both conditions apply, so an id whose row is not the current version yields an empty
        // array rather than that row.
        filter.add(new QFilter("iscurrentversion", QCP.equals, "1"));
        // 返回对象
        return BusinessDataServiceHelper.load("caqm_qualistd",
                "id,name,number,description,qualicaprankentry.itemid,qualicaprankentry.itemgradeid,qualicaprankentry.gradeid",
                filter.toArray(new QFilter[0]));
    }

    /**
     * Finds standards with the given creating org and number, excluding rows whose boid equals
     * boid, so a non-empty result means another business object under that org already uses the
     * number. A null boid or isCurrentVersion drops that condition, and only ids are loaded.
     */
    public DynamicObject[] queryQualiStandardByCreateOrgAndNumber(Long createOrgId,String number,Long boid,String isCurrentVersion) {
        // 过滤条件
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("createorg", QCP.equals, createOrgId));
        filter.add(new QFilter("number", QCP.equals, number));
        if (boid != null) {
            filter.add(new QFilter("boid", QCP.not_equals, boid));
        }
        if (isCurrentVersion != null) {
            filter.add(new QFilter("iscurrentversion", QCP.equals, isCurrentVersion));
        }
        // 返回对象
        return BusinessDataServiceHelper.load("caqm_qualistd",
                "id",
                filter.toArray(new QFilter[0]));
    }

    /**
     * 根据ID查询
     *
     * @param properties 查询字段
     * @param id         单据id
     * @return 资格标准单据
     */
    public DynamicObject queryById(String properties, Long id) {
        // 过滤条件
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", QCP.equals, id));

        return BusinessDataServiceHelper.loadSingle("caqm_qualistd", properties, filter.toArray(new QFilter[0]));
    }

    /**
     * 加载资格标准信息表
     *
     * @param id 单据id
     * @return 资格标准信息表单据
     */
    public DynamicObject loadById(Long id) {
        // 过滤条件
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", QCP.equals, id));

        // No field list is passed, so the full standard object is loaded instead of selected
        // properties.
        return BusinessDataServiceHelper.loadSingle("caqm_qualistd"
                , filter.toArray(new QFilter[0]));
    }

    /**
     * 加载资格认证评价要求子表内容
     * 按照排序值正序
     *
     * @param standId        资格标准单据id
     * @param qualirankinfoid 资格等级id
     * @return 子表内容
     */
    public DynamicObject[] queryItemIds(Long standId, Long qualirankinfoid) {
        // 过滤条件
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("standid", QCP.equals, standId));
        filter.add(new QFilter("qualirankinfoid", QCP.equals, qualirankinfoid));

        // The entry entity is queried on its own, filtered by standard id and rank id, and sorted
        // by seqno ascending so callers receive the entries in their configured sequence.
        return BusinessDataServiceHelper.load("caqm_qualicaprankentry", "id,standid,itemid,itemlevelid,qualirankinfoid,rootgroup,groupinheritpath,isexaminerassess,isselfassess", filter.toArray(new QFilter[0]), "seqno asc");
    }


    /**
     * 根据源单id
     *
     * @param properties 查询字段
     * @param sourceId   源单id
     * @return 准入标准
     */
    public DynamicObject queryBySourceId(String properties, Long sourceId) {
        // 过滤条件
        List<QFilter> filter = new ArrayList<>();
        // The match is on sourcevid, not id, against sourceId.
        filter.add(new QFilter("sourcevid", QCP.equals, sourceId));
        return BusinessDataServiceHelper.loadSingle("caqm_qualistd", properties, filter.toArray(new QFilter[0]));
    }

    public DynamicObject quaryQualiById(Long standId) {
        List<QFilter> qFilters = new ArrayList();
        qFilters.add(new QFilter("id", QCP.equals, standId));
        // Loads the check flags and the requirement entry fields of one standard in a single call,
        // selecting each entry field by its qualirequireentity path.
        return BusinessDataServiceHelper.loadSingle("caqm_qualistd", "qualirankinfoid.qualirankinfoid,"
                + "qualirequireentity.standid,directapplycheck,lowtenurecheck,expirydatecheck,"
                + "qualirequireentity.isdirectapply,"
                + "qualirequireentity.islimitlowtenure,qualirequireentity.lowesttenure,qualirequireentity.lowtenureunit,"
                + "qualirequireentity.islimitexdate,qualirequireentity.expirydate,qualirequireentity.expirydateunit,"
                + "qualirequireentity.assessform,qualirequireentity.requiredes,"
                + "qualirequireentity.rulecondition,qualirequireentity.rulecondition_tag,qualirequireentity.qualirankinfoid,qualirequireentity", qFilters.toArray(new QFilter[0]));
    }

    /**
     * 按照资格标准ID查询单据内容
     *
     * @param quaStdId 单据id
     * @return 资格标准单据内容
     */
    public DynamicObject loadSingle(Long quaStdId) {
        // Loads the full standard by primary key; the key comes before the entity name in this
        // overload.
        return BusinessDataServiceHelper.loadSingle(quaStdId, "caqm_qualistd");
    }

    /**
     * 查询技术人员资格认证要求内容
     *
     * @param standId         标准单据id
     * @param rankId          等级来源id
     * @return DynamicObject 认证要求对象
     */
    public DynamicObject queryQualiRequireEntity(Long standId, Long rankId) {
        List<QFilter> filter = new ArrayList<>();
        // standId is compared with boid, not id, so a requirement row is found by the standard's
        // business object id together with the rank id.
        filter.add(new QFilter("boid", QCP.equals, standId));
        filter.add(new QFilter("qualirankinfoid", QCP.equals, rankId));
        return BusinessDataServiceHelper.loadSingle("caqm_qualirequireentity"
                , "id,assessform,standid,qualirankinfoid,requiredes,rulecondition,rulecondition_tag,islimitexdate,expirydate,expirydateunit"
                , filter.toArray(new QFilter[0]));
    }

    /**
     * Builds the filter list only from the inputs that are present: the id set when standIds is
     * non-empty, and the caller's extra filters when qFilterList is non-empty.
     */
    public DynamicObject[] queryStandInfo(String propertys, Collection<Long> standIds, List<QFilter> qFilterList) {
        List<QFilter> list = new ArrayList();
        if (HRCollUtil.isNotEmpty(standIds)) {
            list.add(new QFilter("id", QCP.in, standIds));
        }
        if (HRCollUtil.isNotEmpty(qFilterList)) {
            list.addAll(qFilterList);
        }
        // This filter is always added, so the array is never empty and rows with id 0 are
        // excluded; with no ids and no extra filters, every standard with a non-zero id is
        // returned.
        list.add(new QFilter("id", QCP.not_equals, 0L));
        return this.HELPER.query(propertys, list.toArray(new QFilter[0]));
    }

    public void update(DynamicObject[] dynamicObjects) {
        // Writes the given objects back through the shared helper.
        this.HELPER.update(dynamicObjects);
    }

}
