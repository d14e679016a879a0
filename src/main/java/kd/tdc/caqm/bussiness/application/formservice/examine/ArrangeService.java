/*
 * Builds list filters and copies member data for examiner arrangement forms. The filterExamer
 * variants and filterExamerAndSelf narrow a certification member list to one group and to the ids
 * returned by CertificationService.queryExistsBosUserIdCertificationEitityId. filterExamerAndSelf
 * also drops the given ids and any member whose uniquekey already appears among the entry rows.
 * Other helpers query arrangement bills, keep those still in the START_NO status, and switch the
 * head fields between BOS-user and natural-person inputs. setCerMemberInfo loads chosen member
 * rows and hands each to setParam, which copies examiner id, name and number into a target entry
 * row.
 */
package kd.tdc.caqm.bussiness.application.formservice.examine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.external.ExternalDataService;
import kd.tdc.caqm.bussiness.application.formservice.common.CertificationService;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.IAppealArrangeApplicationService;
import kd.tdc.caqm.common.enums.appeal.AppealArrangeStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

public class ArrangeService{

    /**
     * One shared helper for the tdcs_certmemberentry entity, used by setCerMemberInfo;
     * queryCerMemberByCondition builds its own instance instead.
     */
    private static final HRBaseServiceHelper CERMEM_HELPER = new HRBaseServiceHelper("tdcs_certmemberentry");

    public static void filterExamer(Long cerGroupId, ListShowParameter showParameter) {

        // The ids come from CertificationService and only members whose boentryid is among them
        // stay visible in the list.
        List<Long> existsBosUserCerId = CertificationService.queryExistsBosUserIdCertificationEitityId(cerGroupId);

        QFilter qFilter = new QFilter("boid", "in", cerGroupId);
        QFilter existsBosFilter = new QFilter("boentryid", "in", existsBosUserCerId);

        List<QFilter> qFilters = showParameter.getListFilterParameter().getQFilters();
        // The group filter and the id filter are joined into one QFilter and appended to the
        // list's own filter list, so they apply together with any filters already set there.
        qFilters.add(qFilter.and(existsBosFilter));
    }

    /**
     * Returns only the id condition and leaves out the group condition; the caller must add the
     * group filter itself if it needs one.
     */
    public static QFilter filterExamer(Long cerGroupId) {

        List<Long> existsBosUserCerId = CertificationService.queryExistsBosUserIdCertificationEitityId(cerGroupId);

        return new QFilter("boentryid", "in", existsBosUserCerId);
    }

    public static void filterExamerAndSelf(Long cerGroupId, List<Long> selfIds, ListShowParameter showParameter,DynamicObjectCollection entries) {

        List<Long> existsBosUserCerId = CertificationService.queryExistsBosUserIdCertificationEitityId(cerGroupId);

        QFilter filterGroup = new QFilter("boid", "=", cerGroupId);
        // Ids in selfIds are excluded so that members already chosen are not offered again.
        QFilter filterSelf = new QFilter("boentryid", "not in", selfIds);
        QFilter existsBosFilter = new QFilter("boentryid", "in", existsBosUserCerId);

        QFilter qFilter = filterGroup.and(filterSelf).and(existsBosFilter);

        QFilter empNumberFilter = buildFilterByEmpNameAndNumber(entries);

        // buildFilterByEmpNameAndNumber returns null when no entry row carries a key, and then
        // only the group, self and id conditions apply.
        if(null != empNumberFilter) {
            qFilter = qFilter.and(empNumberFilter);
        }

        List<QFilter> qFilters = showParameter.getListFilterParameter().getQFilters();
        qFilters.add(qFilter);
    }

    /**
     * Collects examerukview from every entry row whose judgenum is non-empty and builds a
     * uniquekey not-in filter from those values. For example, rows (judgenum "J1", key "A"),
     * (empty, "B"), ("J3", empty) give the list ["A"]; the second row is skipped for its empty
     * judgenum and the third for its empty key.
     */
    public static QFilter buildFilterByEmpNameAndNumber(DynamicObjectCollection entries){

        List<String> empNameAndNumbers = new ArrayList<>(entries.size());

        for(int i = 0; i < entries.size(); i++){
            if(!HRStringUtils.isEmpty(entries.get(i).getString("judgenum"))){
                String empUk = entries.get(i).getString("examerukview");
                if(StringUtils.isNotEmpty(empUk)){
                    empNameAndNumbers.add(empUk);
                }
            }
        }

        // With no keys collected, null is returned rather than an empty filter, and callers must
        // check for null.
        if(CollectionUtils.isEmpty(empNameAndNumbers))
            return null;

        QFilter ukFilter1 = new QFilter("uniquekey", "not in", empNameAndNumbers);
        QFilter ukFilter2 = new QFilter("uniquekey", "not in", " ");

        return ukFilter1.and(ukFilter2);
    }

    public static List<Object> getCallBackSelectIds(ClosedCallBackEvent closedCallBackEvent) {
        ListSelectedRowCollection returnData = (ListSelectedRowCollection)closedCallBackEvent.getReturnData();
        if (returnData == null) {
            return new ArrayList<>();
        } else {
            // Each selected row yields its primary key value, in selection order.
            return returnData.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
        }
    }

    /**
     * Groups arrangement bills that are waiting to start by a key built with CommUtils.appendStr
     * from employee name, employee number, standard name and level name. Bills that produce the
     * same key fall into one list. When nothing is waiting, an empty map is returned instead of
     * null.
     */
    public static Map<String, List<DynamicObject>> arrangeWaitStartMap(){
        ArrangeApplicationService arrangeApplicationService = new ArrangeApplicationService();

        DynamicObject[] arrangeBill = arrangeApplicationService.queryWaitStartArrangeBill("id,employee,employee.name,employee.empnumber,cerstand.name,cerlevel.name");

        if(arrangeBill == null || arrangeBill.length == 0){
            return new HashMap<>();
        }

        return Arrays.stream(arrangeBill)
                .collect(Collectors.groupingBy(k -> CommUtils.appendStr(
                        k.getString("employee.name"),
                        k.getString("employee.empnumber"),
                        k.getString("cerstand.name"),
                        k.getString("cerlevel.name")
                )));
    }

    /**
     * Loads the arrangement bills with the listed fields and keeps only those whose examinestatus
     * equals AppealArrangeStatusEnum.START_NO; the others are silently dropped from the returned
     * array.
     */
    public static DynamicObject[] getNoStartArrangeData(Collection<Long> arrangeIds) {
        ArrangeApplicationService arrangeApplicationService = new ArrangeApplicationService();

        DynamicObject[] arrangeByIdObj = arrangeApplicationService.queryArrByIds(
                "id,cerapply,billno,cerplan,org,resocontent,actvid,instanceid,applytype,cerstand,cerlevel,empresoer,cttresoer,createtime,examinestatus," +
                        "judgeseval,billstatus,examer,cergroup,resoer,employee,examerentity,examerentity.ctteeper,activityins,dealuser,dealtime," +
                        "examerentity.examemployee,examerentity.examername,examerentity.examernum,examerentity.cergroupviewid,examerentity.isemp," +
                        "examerentity.entityexamerbosuser,cttresoer,resoertxt,examertxt,reviewform,reviewbegintime,reviewduration,reviewlocation," +
                        "bos_resoer",
                arrangeIds);

        return Arrays.stream(arrangeByIdObj)
                .filter(obj -> AppealArrangeStatusEnum.START_NO.getNumber().equals(obj.getString("examinestatus")))
                .collect(Collectors.toList()).toArray(new DynamicObject[0]);
    }

    /**
     * Does the same as getNoStartArrangeData but for appeal arrangements, whose status is held in
     * arrangestatus rather than examinestatus.
     */
    public static DynamicObject[] getNoStartAppealArrangeData(Collection<Long> arrangeIds) {
        IAppealArrangeApplicationService appealArrangeApplicationService =
                IAppealArrangeApplicationService.getInstance();
        DynamicObject[] arrangeByIdObj = appealArrangeApplicationService.loadDynamicObjectArray(new QFilter[]{new QFilter(
                "id", "in", arrangeIds.toArray())});
        return Arrays.stream(arrangeByIdObj).filter((obj) -> {
            return AppealArrangeStatusEnum.START_NO.getNumber().equals(obj.getString("arrangestatus"));
        }).collect(Collectors.toList()).toArray(new DynamicObject[0]);
    }

    public static void headBasedataEditVisibleAndMustInput(IDataModel model, AbstractFormPlugin plugin){
        DynamicObject dataEntity = model.getDataEntity();

        // A bill with no certification group reads as id 0 here, and that case selects the
        // BOS-user fields.
        Long groupId = dataEntity.getLong("cergroup.id");
        // True means BOS-user mode: bos_examer and bos_resoer are shown and required, while examer
        // and resoer are hidden and optional; false gives the reverse. This keeps a hidden field
        // from being required.
        boolean bosControlVisible = groupId == 0L;

        //设置bos用户
        plugin.getView().setVisible(bosControlVisible, "bos_examer", "bos_resoer");
        //设置自然人字段
        plugin.getView().setVisible(!bosControlVisible, "examer", "resoer");
        //设置bos用户为必填
        MulBasedataEdit bosExamer = plugin.getControl("bos_examer");
        bosExamer.setMustInput(bosControlVisible);
        BasedataEdit bosResoer = plugin.getControl("bos_resoer");
        bosResoer.setMustInput(bosControlVisible);
        //设置自然人为必填
        MulBasedataEdit examer = plugin.getControl("examer");
        examer.setMustInput(!bosControlVisible);
        BasedataEdit resoer = plugin.getControl("resoer");
        resoer.setMustInput(!bosControlVisible);
    }

    /**
     * Loads the members named by pkIds and writes each into an examiner row. With empResoerObj
     * null, every member gets a new row in empExamerColl. Otherwise every member is written into
     * that one object, so with several ids the last member's values remain.
     */
    public static void setCerMemberInfo(List<Long> pkIds,DynamicObjectCollection empExamerColl,DynamicObject empResoerObj){
        DynamicObject[] cerMemberObjects = CERMEM_HELPER.query(
                ""
                +"id,employee,employee.id,employee.name,employee.empnumber,ctteeper,ctteeper.name,"
                +"ctteeper.employee,ctteeper.employee.id,ctteeper.employee.name,ctteeper.employee.empnumber,"
                +"source,isemp,ctteeper.isemp,ctteeper.bosuser",new QFilter[]{new QFilter("id","in",pkIds)});

        // Collects the ctteeper ids of the members so the matching records can be fetched in one
        // query through ExternalDataService.
        List<Long> ctterId = Arrays.stream(cerMemberObjects).map(cermem -> cermem.getLong("ctteeper.id")).collect(Collectors.toList());
        DynamicObject[] commDy = ExternalDataService.query("id,employee,employee.name,employee.empnumber,bosuser",new QFilter[]{new QFilter("id","in",ctterId)});

        Map<String,String> nameAndNumMap = new HashMap<>();
        // Maps employee number to employee name. setParam reads it to fill examername for members
        // reached through ctteeper; a repeated number keeps the name put last.
        Arrays.stream(commDy).forEach(comm-> nameAndNumMap.put(comm.getString("employee.empnumber"),comm.getString("employee.name")));

        for(DynamicObject cerMemberObj : cerMemberObjects){
            DynamicObject empExamer = empResoerObj==null?empExamerColl.addNew():empResoerObj;
            setParam(nameAndNumMap,cerMemberObj,empExamer);
        }
    }

    /**
     * Copies one member into empExamer according to isemp. For "0" the member goes through
     * ctteeper, and the ctteeper's own flag chooses between employee fields and the ctteeper name
     * with a BOS user. For "1" the member's own employee is used, or the ctteeper's employee when
     * it has none. Any other isemp value leaves empExamer untouched.
     */
    public static void setParam(Map<String,String> nameAndNumMap,DynamicObject cerMemberObj,DynamicObject empExamer){

        if("0".equals(cerMemberObj.getString("isemp"))) {
            empExamer.set("ctteeper",cerMemberObj.getString("ctteeper.id"));
            if(cerMemberObj.getBoolean("ctteeper.isemp")) {
                empExamer.set("examemployee", cerMemberObj.getString("ctteeper.employee.id"));
                empExamer.set("examername", nameAndNumMap.get(cerMemberObj.getString("ctteeper.employee.empnumber")));
                empExamer.set("examernum", cerMemberObj.getString("ctteeper.employee.empnumber"));
            }
            if(!cerMemberObj.getBoolean("ctteeper.isemp")) {
                empExamer.set("examername", cerMemberObj.getString("ctteeper.name"));
                // A non-employee ctteeper has no employee number, so examernum is set to an empty
                // string.
                empExamer.set("examernum", "");
                long bosUserId = cerMemberObj.getLong("ctteeper.bosuser.id");
                // A BOS-user id of 0 means none is linked, and then entityexamerbosuser is left as
                // it was.
                if(bosUserId!=0)
                    empExamer.set("entityexamerbosuser", bosUserId);
            }
            // cergroupviewid keeps the member row id so the examiner row can be traced back to the
            // member it came from.
            empExamer.set("cergroupviewid",cerMemberObj.getString("id"));
            empExamer.set("isemp","0");
        }

        if("1".equals(cerMemberObj.getString("isemp"))){
//            获取外部用户与内部用户id
            if(HRObjectUtils.isEmpty(cerMemberObj.getDynamicObject("employee"))) {
                empExamer.set("examemployee", cerMemberObj.getString("ctteeper.employee.id"));
                empExamer.set("examername", nameAndNumMap.get(cerMemberObj.getString("ctteeper.employee.empnumber")));
                empExamer.set("examernum", cerMemberObj.getString("ctteeper.employee.empnumber"));
            }else{
                empExamer.set("examemployee", cerMemberObj.getString("employee.id"));
                empExamer.set("examername", cerMemberObj.getString("employee.name"));
                empExamer.set("examernum", cerMemberObj.getString("employee.empnumber"));
            }
            empExamer.set("cergroupviewid",cerMemberObj.getString("id"));
            empExamer.set("isemp","1");
        }
    }

    /**
     * Returns member ids of one group, further narrowed by the caller's additionalFilter.
     */
    public static DynamicObject[] queryCerMemberByCondition(long cerGroupId, QFilter additionalFilter){
        HRBaseServiceHelper helper = new HRBaseServiceHelper("tdcs_certmemberentry");
        return helper.query(
                "id",
                new QFilter[]{
                        new QFilter("boid","=",cerGroupId),
                        additionalFilter
                }
        );
    }

}
