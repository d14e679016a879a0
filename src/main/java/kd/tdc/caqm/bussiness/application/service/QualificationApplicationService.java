/*
 * Reads qualification standard records through a new QualiStandardDomainService created in each
 * method and reshapes the DynamicObject results into maps, id sets or single objects; no state is
 * kept between calls. The main path is showQuaStdRankConfigView, which loads a standard and calls
 * buildQuaStdRankEntryConfig. That method gathers, for one rank, the capability groups, their item
 * rows, the rank's requirement row and the extension-field JSON into a QuaStdRankEntryConfig. The
 * config is then serialized to Base64 and the caqm_quastdrankconfig form is opened in view mode.
 * setCapItemId only hands a standard and an item id set to IQualiStandExtPlugin extensions.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.tdc.caqm.business.extpoint.qualistand.IQualiStandExtPlugin;
import kd.sdk.tdc.caqm.business.extpoint.qualistand.SetCapItemIdEventArgs;
import kd.tdc.caqm.bussiness.application.external.MetaFormDesignApplicationService;
import kd.tdc.caqm.bussiness.application.formservice.quastandard.QuaStandardFormService;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.QualiStandardDomainService;
import kd.tdc.caqm.common.bo.qualistandard.CapGroupInfo;
import kd.tdc.caqm.common.bo.qualistandard.CapItemInfo;
import kd.tdc.caqm.common.bo.qualistandard.QuaStdRankEntryConfig;
import kd.tdc.caqm.common.enums.meta.MatchExtendFieldRangeEnum;

/**
 * @description 胜任力APP层服务
 */
public class QualificationApplicationService {

    /**
     * 根据id查询任职资格标准数据
     *
     * @param id 任职资格标准id
     * @return 编码、名称、描述及能力项条目数据
     */
    public Map<String, Object> queryQualificationDataById(Long id) {
        QualiStandardDomainService qualiStandardDomainService= new QualiStandardDomainService();
        Map<String,Object> resultMap = new HashMap<>(8);
        DynamicObject[] dynamicObjects =qualiStandardDomainService.queryQualificationDataById(id);
        // An empty result returns the still-empty map rather than null, and when several records
        // come back only the first one is read.
        if(dynamicObjects.length ==0){
            return resultMap;
        }
        DynamicObject dynamicObject = dynamicObjects[0];
        resultMap.put("number",dynamicObject.getString("number"));
        resultMap.put("name",dynamicObject.getString("name"));
        resultMap.put("description",dynamicObject.getString("description"));
        // Each rank entry row becomes a map of item, item grade and grade ids under camelCase
        // keys, and the list is stored under "qualiEntry", so callers read these keys rather than
        // the row's field names.
        DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection("qualicaprankentry");
        List<Map<String, Object>> entryMapList = new ArrayList<>(16);
        for(DynamicObject object:dynamicObjectCollection){
            Map<String,Object> entryMap = new HashMap<>(8);
            entryMap.put("itemId",object.getLong("itemid"));
            entryMap.put("itemGradeId",object.getLong("itemgradeid"));
            entryMap.put("gradeId",object.getLong("gradeid"));
            entryMapList.add(entryMap);
        }
        resultMap.put("qualiEntry",entryMapList);
        return resultMap;
    }

    /**
     * 判断是否存在同创建组织、同编码的其他任职资格标准
     * @param createOrgId 创建组织id
     * @param number 编码
     * @param boid 业务对象id
     * @param isCurrentVersion 是否当前版本
     * @param id 当前标准id
     * @return 存在其他同编码标准时返回true
     */
    public boolean isExistsQueryQualiStandardData (Long  createOrgId,String number, Long boid,String isCurrentVersion, Long id ){
        QualiStandardDomainService qualiStandardDomainService= new QualiStandardDomainService();
        DynamicObject[] dynamicObjects = qualiStandardDomainService.queryQualiStandardByCreateOrgAndNumber( createOrgId,number, boid, isCurrentVersion);
        Set<Long> ids = Arrays.stream(dynamicObjects).map(d -> d.getLong("id")).collect(Collectors.toSet());
        // True only when at least one match exists and none of the matches carries the given id;
        // for example, matches with ids {5, 7} and id 7 give false, while matches {5} and id 7
        // give true.
        if (dynamicObjects.length != 0 && !ids.contains(id)) {
            return true;
        }
        return false;
    }

    /**
     * Passes the property list and id straight to the domain service and returns its object
     * unchanged.
     */
    public DynamicObject queryById(String properties, Long id){
        QualiStandardDomainService qualiStandardDomainService= new QualiStandardDomainService();
        return qualiStandardDomainService.queryById(properties, id);
    }

    public Map<String, Set<Long>> queryItemIds(Long standId, Long levelId){
        QualiStandardDomainService qualiStandardDomainService= new QualiStandardDomainService();

        Map<String, Set<Long>> map = new HashMap<>(4);
        DynamicObject[] dynamicObjects = qualiStandardDomainService.queryItemIds(standId, levelId);
        // Unlike queryQualificationDataById, a null or empty result returns null instead of an
        // empty map, so callers must check for null before reading the keys.
        if (dynamicObjects == null || dynamicObjects.length == 0){
            return null;
        }

        // 取能力项id集合
        Set<Long> itemIds = Arrays.stream(dynamicObjects).map(d -> d.getLong("itemid")).collect(Collectors.toSet());
        // Both sets drop duplicates, so itemIds and itemGradeIds can differ in size and their
        // elements are not paired by position.
        Set<Long> itemGradeIds = Arrays.stream(dynamicObjects).map(d -> d.getLong("itemlevelid")).collect(Collectors.toSet());

        map.put("itemIds",itemIds);
        map.put("itemGradeIds",itemGradeIds);
        return map;
    }

    /**
     * Lookup by source id is delegated as is; the property string decides which fields the
     * returned object carries.
     */
    public DynamicObject queryBySourceId(String properties, Long sourceId){
        QualiStandardDomainService qualiStandardDomainService= new QualiStandardDomainService();
        return qualiStandardDomainService.queryBySourceId(properties, sourceId);
    }

    /**
     * Delegates to the domain service's own standard loader, unlike queryById, which takes an
     * explicit property list.
     */
    public DynamicObject quaryQualiById(Long standId){
        QualiStandardDomainService qualiStandardDomainService= new QualiStandardDomainService();
        return qualiStandardDomainService.quaryQualiById(standId);
    }

    /**
     * 弹出任职行为标准的查看窗口
     *
     * @param quaStdId       任职行为标准id
     * @param rankEntryId    职级id
     * @param formView       发起弹窗的父页面
     * @param showType       弹窗类型
     */
    public void showQuaStdRankConfigView(Long quaStdId, Long rankEntryId, IFormView formView, ShowType showType) {
        QualiStandardDomainService qualiStandardDomainService= new QualiStandardDomainService();
        DynamicObject quaStdObj = qualiStandardDomainService.loadSingle(quaStdId);
        // A missing standard ends the call without opening any form.
        if (HRObjectUtils.isEmpty(quaStdObj)) {
            return;
        }
        QuaStdRankEntryConfig quaStdRankEntryConfig = buildQuaStdRankEntryConfig(rankEntryId, quaStdObj);
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId("caqm_quastdrankconfig");
        // A null showType opens a new main tab and asks the form to show its title; any other type
        // opens inside the parent's "quastdranktitleflex" container and passes the same key as
        // hiddenFlex so that panel is hidden.
        if (showType == null) {
            fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            fsp.getCustomParams().put("showquastdranktitle", "1");
        } else {
            // 在指定容器内打开，并隐藏标题面板
            fsp.getOpenStyle().setShowType(showType);
            fsp.getOpenStyle().setTargetKey("quastdranktitleflex");
            fsp.getCustomParams().put("hiddenFlex", "quastdranktitleflex");
        }
        fsp.setStatus(OperationStatus.VIEW);
        // 设置窗口标题
        fsp.setCaption(ResManager.loadKDString("查看任职行为标准","QualificationApplicationService_0", "tdc-caqm-business", new Object[0]));
        // The config travels as a Base64 string in the custom params, so QuaStdRankEntryConfig and
        // its nested group and item objects must stay serializable by SerializationUtils.
        fsp.getCustomParams().put("quaStdRankEntryConfig", SerializationUtils.serializeToBase64(quaStdRankEntryConfig));
        //设置职级名称
        DynamicObject rankEntryObj = BusinessDataServiceHelper.loadSingleFromCache(rankEntryId, "caqm_qualirankschemeentry");
        fsp.getCustomParams().put("rankname", HRDyObjectPropUtil.getName(rankEntryObj));
        // 设置模板名称
        fsp.getCustomParams().put("quastdname", HRDyObjectPropUtil.getName(quaStdObj));
        fsp.getCustomParams().put("quastdId", quaStdId);
        formView.showForm(fsp);
    }

    /**
     * 构建任职行为标准配置对象
     *
     * @param rankEntryId 当前职级id
     * @param quaStdObj   当前任职行为标准对象
     * @return 任职行为标准配置对象
     */
    public QuaStdRankEntryConfig buildQuaStdRankEntryConfig(Long rankEntryId, DynamicObject quaStdObj) {
        MetaFormDesignApplicationService metaFromService = new MetaFormDesignApplicationService();
        // 从元数据表获得要扩展的字段的最新值
        // 任职行为标准职级头扩展元数据字段
        String rankExtendJson = metaFromService.getExtendFieldToJSONString("caqm_quastdrankconfig", MatchExtendFieldRangeEnum.ENTITY_CONTROL_NO_ENTRY.getNumber());

        // 任职行为标准职级能力项头扩展元数据字段
        String groupExtendJson = metaFromService.getExtendFieldToJSONString("caqm_quastdrankcapitem", MatchExtendFieldRangeEnum.ENTITY_CONTROL_NO_ENTRY.getNumber());
        // 任职行为标准职级能力项行扩展元数据字段
        String itemExtendJson = metaFromService.getExtendFieldToJSONString("caqm_quastdrankcapitem", MatchExtendFieldRangeEnum.ONLY_ENTRY_CONTROL.getNumber());

        // 获得全部能力分组，按分组id建立映射
        Map<Object, DynamicObject> allCapacityGroupMap = BusinessDataServiceHelper.loadFromCache("hbss_capacitygroup", "id,name,parentdim", null, "number asc");
        // When two loaded groups share an id, the later one wins; this map is used below to turn
        // the ids in a group path into display names.
        Map<Long, DynamicObject> groupIdIdentityMap = allCapacityGroupMap.values().stream().collect(Collectors.toMap(group -> group.getLong("id"), Function.identity(), (v1, v2) -> v2));

        // 获得任职行为标准的能力项分组信息
        DynamicObjectCollection chooseGroup = quaStdObj.getDynamicObjectCollection("choosedgroup");
        // 获得任职行为标准的能力项条目信息
        DynamicObjectCollection capRankEntry = quaStdObj.getDynamicObjectCollection("qualicaprankentry");
        // 构建一个能力项分组头id和该分组头下能力项条目行映射集合
        Map<Long, List<DynamicObject>> rootGroupItemsMap = capRankEntry.stream().collect(Collectors.groupingBy(row -> HRDyObjectPropUtil.getId(row.getDynamicObject("rootgroup"))));

        // 获得任职行为标准的职级信息条目行
        DynamicObjectCollection requireEntry = quaStdObj.getDynamicObjectCollection("qualirequireentity");
        // 构建一个rankEntryId和职级信息条目行的映射集合，rankEntryId和可以判断当前是否存在该职级的必备条件
        Map<Long, DynamicObject> requireEntryMap = requireEntry.stream().collect(Collectors.toMap(row -> row.getLong("qualirankinfoid"), o -> o, (v1, v2) -> v1));

        // 构建当前职级下的能力项分组分组信息
        // 能力项分组分组信息
        List<CapGroupInfo> capGroupInfosInCurRank = new ArrayList<>();
        // 遍历任职行为标准的能力分组项
        for (DynamicObject chooseGroupRow : chooseGroup) {
            // 任职行为标准的能力类型（根级）
            long rootGroupId = HRDyObjectPropUtil.getId(chooseGroupRow.getDynamicObject("fbasedataid"));
            // Chosen groups with no item rows are skipped entirely, while groups whose rows all
            // belong to other ranks are still added, with an empty item list and no group map.
            List<DynamicObject> rootGroupItems = rootGroupItemsMap.get(rootGroupId);
            // HRCollUtil.isEmpty(rootGroupItems)用于判断rootGroupItems是否为空。如果它是空的，就意味着对于当前的rootGroupId，并没有找到任何对应的项，所以就跳过这次循环，继续处理下一个rootGroupId。
            if (HRCollUtil.isEmpty(rootGroupItems)) {
                continue;
            }
            // 用来存放能力项分组的信息
            List<CapItemInfo> capItemInfos = new ArrayList<>();
            CapGroupInfo newCapGroup = new CapGroupInfo();
            newCapGroup.setCapacityGroupId(rootGroupId);
            // 能力项分组是需要勾选的
            newCapGroup.setCheck(true);
            // 这里循环所有能力项信息，但是我只要当前职级下的能力项信息
            rootGroupItems.stream()
                    // rankEntryId是职级id,通过稍后的筛选，只保留那些gradeid和rankEntryId相同的能力项条目。
                    .filter(row -> rankEntryId.longValue() == row.getLong("gradeid"))
                    .forEach(row -> {
                        // 是否需要自评
                        boolean isSelfAssess = row.getBoolean("isselfassess");
                        // 是否需要考官评估
                        boolean isExaminerAssess = row.getBoolean("isexaminerassess");
                        // The group's self-assess and examiner flags are overwritten by every
                        // matching row, so the group ends up with the values of the last matching
                        // row.
                        newCapGroup.setSelfAssess(isSelfAssess);
                        newCapGroup.setExaminerAssess(isExaminerAssess);
                        // 能力项id
                        long capItemId = row.getLong("itemid");
                        // 能力项等级id
                        long itemGradeId = row.getLong("itemgradeid");
                        // 能力分组路径
                        String groupInheritPathId = row.getString("groupinheritpath");
                        StringBuilder nameBuilder = new StringBuilder();
                        // Splits the path on "-" and joins the matching group names with newlines
                        // while skipping empty segments; for example, "10-20" gives the name of
                        // 10, a newline, then the name of 20. A segment that is not a number makes
                        // Long.valueOf throw.
                        String[] groupIds = groupInheritPathId.split("-");
                        for (int i = 0; i < groupIds.length; i++) {
                            if (!HRStringUtils.isEmpty(groupIds[i])) {
                                // 根据分组id取分组名称
                                DynamicObject groupDynObj = groupIdIdentityMap.get(Long.valueOf(groupIds[i]));
                                String groupName = HRDyObjectPropUtil.getName(groupDynObj);
                                nameBuilder.append(groupName);
                                if (i != groupIds.length - 1) {
                                    nameBuilder.append("\n");
                                }
                            }
                        }
                        CapItemInfo capItemInfo = new CapItemInfo(
                                // 能力项id
                                capItemId,
                                // 能力项等级id
                                itemGradeId,
                                // 能力分组路径
                                groupInheritPathId,
                                // 能力分组路径名称
                                nameBuilder.toString());
                        // 能力项自定义字段数据
                        capItemInfo.setItemMap(QuaStandardFormService.getExtendValueFromDyObj(itemExtendJson, row));
                        // 将JSON数据放入对应对象，用于判断当前数据是否被更新
                        capItemInfo.getItemMap().put("itemExtendJson", itemExtendJson);
                        capItemInfos.add(capItemInfo);
                    });
            // 设置能力项分组下的子能力项信息
            newCapGroup.setCapItemInfos(capItemInfos);
            if (HRCollUtil.isNotEmpty(rootGroupItems)) {
                // 过滤出当前职级下的能力项条目
                List<DynamicObject> gradeIdsObj = rootGroupItems.stream().filter(item -> rankEntryId.longValue() == item.getLong("gradeid")).collect(Collectors.toList());
                if (HRCollUtil.isNotEmpty(gradeIdsObj)) {
                    //  能力项分组-分组自定义字段数据
                    newCapGroup.setGroupMap(QuaStandardFormService.getExtendValueFromDyObj(groupExtendJson, gradeIdsObj.get(0)));
                    newCapGroup.getGroupMap().put("groupExtendJson", groupExtendJson);

                }
            }
            capGroupInfosInCurRank.add(newCapGroup);
        }
        // The config is built in one of two shapes, depending on whether the standard has a
        // requirement row for this rank.
        DynamicObject requireEntryRow = requireEntryMap.get(rankEntryId);
        QuaStdRankEntryConfig quaStdRankEntryConfig;
        // 存在当前职级的必备条件时，取职级信息条目行的全部信息
        if (requireEntryRow != null) {
            //是否限制有效期
            String isLimitExDate = requireEntryRow.getString("islimitexdate");
            //有效期
            Integer expiryDate = (Integer) requireEntryRow.get("expirydate");
            //有效期单位
            String expiryDateUnit = requireEntryRow.getString("expirydateunit");
            //评估表单
            long assessFormId = HRDyObjectPropUtil.getId(requireEntryRow.getDynamicObject("assessform"));
            //任职要求描述
            String requireDes = requireEntryRow.getString("requiredes");
            // 规则
            String ruleCondition = requireEntryRow.getString("rulecondition");
            // The tag field is read next to the rule condition and passed into the config with it.
            String ruleConditionTag = requireEntryRow.getString("rulecondition_tag");

            quaStdRankEntryConfig = new QuaStdRankEntryConfig(
                    // 职级id
                    rankEntryId,
                    // 是否限制有效期
                    isLimitExDate,
                    // 有效期
                    expiryDate,
                    // 有效期单位
                    expiryDateUnit,
                    // 评估表单
                    assessFormId,
                    // 任职要求描述
                    requireDes,
                    // 规则
                    ruleCondition,
                    ruleConditionTag,
                    // 能力项分组信息
                    capGroupInfosInCurRank);
            // 任职行为标准职级自定义字段
            quaStdRankEntryConfig.setConfigMap(QuaStandardFormService.getExtendValueFromDyObj(rankExtendJson, requireEntryRow));
            // The config map holds the rank extension values plus the "rankExtendJson" key,
            // matching the keys added to the item and group maps.
            quaStdRankEntryConfig.getConfigMap().put("rankExtendJson", rankExtendJson);
        } else {
            // With no requirement row, only the rank id and the groups are set, and the config map
            // is not filled here.
            quaStdRankEntryConfig = new QuaStdRankEntryConfig();
            quaStdRankEntryConfig.setQuaRankEntryId(rankEntryId);
            quaStdRankEntryConfig.setCapGroupInfos(capGroupInfosInCurRank);
        }

        return quaStdRankEntryConfig;
    }
    /**
     * 设置能力项id
     *
     * @param standObj 实体对象
     * @param itemIds 能力项id集合
     */
    public void setCapItemId(DynamicObject standObj, Set<Long> itemIds) {

        // 实例化扩展插件代理
        HRPluginProxy<IQualiStandExtPlugin> pluginProxy = HRPlugInProxyFactory.create(null,
                IQualiStandExtPlugin.class,
                IQualiStandExtPlugin.class.getName(),
                null);
        // The callback skips a null plugin and returns null because nothing is collected; the
        // standard object and the id set are passed to the extension unchanged.
        pluginProxy.callAfter(extPlugin -> {
            if (extPlugin != null) {
                // 构建入参参数对象
                SetCapItemIdEventArgs eventArgs = new SetCapItemIdEventArgs(standObj, itemIds);
                // 执行扩展开发
                extPlugin.onSetCapItemId(eventArgs);
            }
            return null;
        });
    }
}
