/*
 * Builds what is needed to show one certification standard: the condition texts for a level, the
 * capability groups and items for self or examiner assessment, and the flex panels that hold each
 * group's sub-form. The level conditions come from the standard's requirement row for that level.
 * Capability groups come from the item rows for the standard and level. Group, item and item-level
 * names are looked up in three batch queries. Items are then grouped by root group, in the order
 * of the standard's chosen groups. The two show methods each append one group panel to a shared
 * outer panel, open that group's form and push the rebuilt outer panel to the view, so panels
 * build up across calls.
 */
package kd.tdc.caqm.bussiness.application.formservice.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.external.HbssApplicationService;
import kd.tdc.caqm.bussiness.application.formservice.CaqmFormService;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.QualiStandardDomainService;
import kd.tdc.caqm.common.bo.qualistandard.CapGroupInfo;
import kd.tdc.caqm.common.bo.qualistandard.CapItemInfo;

/**
 * 记录证书标准内容获取的方法
 */
public class CerStandardInfoService {

    /**
     * 返回认证标准的等级条件
     * 直接申请 是：是；否：否
     * 最低任职 是（不限期）：不限期 否且设置最低任职期限：最低任职期限
     * 有效期 是（不限期）：不限期 否：有效期
     *
     * @param levelId 认证等级id
     * @param entity  认证标准包含条件对应的dy
     * @return Map<常用字段, 对应的等级条件>
     */
    public static Map<String, Object> setDirectapplyAndLimitlowtenureAndLimitexdate(Long levelId, DynamicObject entity) {
        // Labels are loaded per call through ResManager so the texts follow the current language;
        // the map values are these display strings, not booleans or numbers.
        String yesText = ResManager.loadKDString("是", "CerStandardInfoService_0", "tdc-caqm-business");
        String noText = ResManager.loadKDString("否", "CerStandardInfoService_1", "tdc-caqm-business");
        String monthText = ResManager.loadKDString("月", "CerStandardInfoService_2", "tdc-caqm-business");
        String yearText = ResManager.loadKDString("年", "CerStandardInfoService_3", "tdc-caqm-business");
        ResManager.loadKDString("有限期", "CerStandardInfoService_4", "tdc-caqm-business");
        String noLimitText = ResManager.loadKDString("不限期", "CerStandardInfoService_5", "tdc-caqm-business");
        // The possible keys are directapply, limitlowtenure and limitexdate; a key is written only
        // when the standard's matching check flag is on, so callers must read a missing key as
        // "condition not used".
        Map<String, Object> resultMap = new HashMap<>(3);

        DynamicObjectCollection qualirequireentity = entity.getDynamicObjectCollection("qualirequireentity");
        // A standard with no requirement rows is rejected, with its name in the error code, before
        // any level lookup.
        if (HRCollUtil.isEmpty(qualirequireentity)) {
            throw new KDException(new ErrorCode("CerStandardInfoService", entity.getString("name")));
        }
        // Takes the first requirement row whose qualirankinfoid equals levelId; levelId must match
        // some row, since get() on an empty Optional throws NoSuchElementException.
        DynamicObject requireObj = qualirequireentity.stream().filter(d -> levelId.equals(d.getLong("qualirankinfoid"))).findFirst().get();
        //直接申请
        if (entity.getBoolean("directapplycheck")) {
            if (requireObj.getBoolean("isdirectapply")) {
                resultMap.put("directapply", yesText);
            } else {
                resultMap.put("directapply", noText);
            }

        }
        //最低任职
        if (entity.getBoolean("lowtenurecheck")) {
            // The no-limit flag wins over any stored tenure; when it is off and lowesttenure is
            // empty, no key is written at all, unlike the expiry branch below.
            if (requireObj.getBoolean("islimitlowtenure")) {
                resultMap.put("limitlowtenure", noLimitText);
            } else if (HRStringUtils.isNotEmpty(requireObj.getString("lowesttenure"))) {
                // The stored tenure is cut to one decimal place before the unit label is appended.
                String lowesttenure = new BigDecimal(requireObj.getString("lowesttenure")).setScale(1, RoundingMode.DOWN).toPlainString();
                // Unit code "1" means month and any other code means year, so "2" or an empty code
                // both give the year label.
                String unit = "1".equals(requireObj.getString("lowtenureunit")) ? monthText : yearText;
                resultMap.put("limitlowtenure", lowesttenure + unit);
            }
        }
        //有效期
        if (entity.getBoolean("expirydatecheck")) {
            if (requireObj.getBoolean("islimitexdate")) {
                resultMap.put("limitexdate", noLimitText);
            } else {
                // Example: expirydate "3" with expirydateunit "1" gives "3" followed by the month
                // label.
                String expirydate = requireObj.getString("expirydate");
                String unit = "1".equals(requireObj.getString("expirydateunit")) ? monthText : yearText;
                resultMap.put("limitexdate", expirydate + unit);
            }
        }
        return resultMap;
    }


    /**
     * 查询认证标准的能力项组
     *
     * @param standId 认证标准id
     * @param levelId 认证等级id
     * @param source  可选值：isselfassess、isexaminerassess(接口：自评|考评)
     * @return 经过过滤之后的能力项数据
     */
    public static List<CapGroupInfo> queryQualiCapRankEntry(Long standId, Long levelId, String source) {
        QualiStandardDomainService qualiStandardDomainService = new QualiStandardDomainService();
        // Only id and choosedgroup are loaded; choosedgroup lists the groups chosen on the
        // standard and fixes the order of the result list.
        DynamicObject groupDyObj = qualiStandardDomainService.queryById("id,choosedgroup", standId);
        DynamicObjectCollection groupDyCollection = null;
        if (!HRObjectUtils.isEmpty(groupDyObj)) {
            groupDyCollection = groupDyObj.getDynamicObjectCollection("choosedgroup");
        }
        // Item rows for this standard and level; each carries itemid, itemlevelid,
        // groupinheritpath, rootgroup and the two assess flags read below.
        DynamicObject[] itemDyObjs = qualiStandardDomainService.queryItemIds(standId, levelId);
        List<CapGroupInfo> capGroupInfoList = new ArrayList<>(16);
        // If the standard or its item rows are missing, an empty mutable list is returned and no
        // lookups are made.
        if (itemDyObjs == null || itemDyObjs.length == 0 || groupDyObj == null || groupDyCollection == null) {
            return capGroupInfoList;
        }
        //通过String的split方法将路径id拆分
        Set<Long> allGroupIds = Arrays.stream(itemDyObjs)
                .map(v -> v.getString("groupinheritpath"))
                .flatMap(k -> {
                    // A null returned from flatMap is treated by streams as an empty stream, so
                    // items without a path add no ids.
                    if (StringUtils.isEmpty(k)) {
                        return null;
                    }
                    // A path such as "10-20-30" adds 10, 20 and 30; every segment must parse as a
                    // long or parseLong throws.
                    return Arrays.stream(k.split("-")).map(a -> Long.parseLong(a));
                }).collect(Collectors.toSet());
        //组名称
        DynamicObject[] allGroupDyObj = new HbssApplicationService().queryGroupMsg(allGroupIds);
        Map<Long, String> groupIdAndNameMap = Arrays
                .stream(allGroupDyObj)
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v.getString("name"), (v1, v2) -> v1));

        //能力项名称
        Set<Long> itemidSet = Arrays.stream(itemDyObjs).map(obj -> obj.getLong("itemid")).collect(Collectors.toSet());
        // Batch lookup of item names and definitions, keyed by id next; on duplicate ids the first
        // row is kept.
        DynamicObject[] itemObjs = new HbssApplicationService().queryItemMsg("id,name,definition", itemidSet);
        Map<Long, DynamicObject> itemIdAndNameMap = Arrays.stream(itemObjs)
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v, (k1, k2) -> k1));
        //能力项等级
        Set<Long> itemlevelidSet = Arrays.stream(itemDyObjs).map(obj -> obj.getLong("itemlevelid")).collect(Collectors.toSet());
        // Batch lookup of item level rank names and definitions, keyed the same way.
        DynamicObject[] itemLevelObjs = new HbssApplicationService().queryItemLevels("id,rankname,groupsubdefinition", itemlevelidSet);
        Map<Long, DynamicObject> itemLevelIdAndNameMap = Arrays.stream(itemLevelObjs)
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v, (k1, k2) -> k1));
        //按根能力项组分组
        Map<Long, List<DynamicObject>> rootGroupMap = Arrays.stream(itemDyObjs)
                .collect(Collectors.groupingBy(k -> k.getLong("rootgroup.id")));
        // Looping over choosedgroup rather than rootGroupMap keeps the configured group order and
        // drops root groups that were not chosen.
        for (DynamicObject allGroupObj : groupDyCollection) {
            Long groupId = allGroupObj.getLong("fbasedataid_id");
            //如果等级条件中仍然存在这个能力项组下的能力项
            if (rootGroupMap.get(groupId) != null) {
                List<DynamicObject> sameRootGroupDyObj = rootGroupMap.get(groupId);
                if (HRCollUtil.isEmpty(sameRootGroupDyObj)) {
                    continue;
                }
                //对应的能力项组
                DynamicObject itemDyObj = sameRootGroupDyObj.get(0);
                //下面用于筛选自评或考评(如果是自评：则需要不是自评的过滤出去)
                if (("isselfassess".equals(source) && !itemDyObj.getBoolean("isselfassess")) ||
                        ("isexaminerassess".equals(source) && !itemDyObj.getBoolean("isexaminerassess"))) {
                    continue;
                }
                //能力项组
                CapGroupInfo capGroupInfo = new CapGroupInfo();
                capGroupInfo.setCapacityGroupId(groupId);
                capGroupInfo.setCapacityGroupName(itemDyObj.getString("rootgroup.name")); //设置能力项组名称
                String type = itemDyObj.getString("rootgroup.type");
                capGroupInfo.setType(type);
                //根据能力项类别，记录自评时对应的Empfieldxx和考评时所对应的examinerFiledxx
                if ("isselfassess".equals(source)) {
                    capGroupInfo.getEmpFieldNames(type);
                }
                if ("isexaminerassess".equals(source)) {
                    capGroupInfo.getExamFieldNames(type);
                }

                capGroupInfo.setSelfAssess(itemDyObj.getBoolean("isselfassess")); //设置自评
                capGroupInfo.setExaminerAssess(itemDyObj.getBoolean("isexaminerassess")); //设置考评
                //能力项
                List<CapItemInfo> itemInfos = new ArrayList<>(sameRootGroupDyObj.size());
                // One CapItemInfo per item row, in the order the rows came back.
                for (DynamicObject itemObj : sameRootGroupDyObj) {
                    CapItemInfo capItemInfo = new CapItemInfo();
                    Long itemId = itemObj.getLong("itemid");
                    capItemInfo.setCapItemId(itemId);
                    DynamicObject itemNameObj = itemIdAndNameMap.get(itemId);
                    // When a lookup misses, the name and definition stay unset but the ids are
                    // still filled in.
                    if (!HRObjectUtils.isEmpty(itemNameObj)) {
                        capItemInfo.setCapItemName(itemNameObj.getString("name"));//设置能力项名称
                        capItemInfo.setCapItemDefinition(itemNameObj.getString("definition"));//设置能力项定义

                    }
                    //能力项等级
                    Long itemlevelId = itemObj.getLong("itemlevelid");
                    capItemInfo.setCapItemEntryId(itemlevelId);
                    DynamicObject itemLevelObj = itemLevelIdAndNameMap.get(itemlevelId);
                    if (!HRObjectUtils.isEmpty(itemLevelObj)) {
                        capItemInfo.setCapItemEntryName(itemLevelObj.getString("rankname"));//设置能力项等级名称
                        capItemInfo.setCapItemEntryDefinition(itemLevelObj.getString("groupsubdefinition"));//设置能力项等级定义
                    }
                    capItemInfo.setGroupInheritPathName(getGroupInheritPathName(itemObj.getString("groupinheritpath"), groupIdAndNameMap));
                    itemInfos.add(capItemInfo);
                }
                capGroupInfo.setCapItemInfos(itemInfos);
                capGroupInfoList.add(capGroupInfo);
            }
        }
        return capGroupInfoList;
    }


    /**
     * 获取路径名称
     *
     * @param groupInheritPath 组路径id
     * @param groupIdAndNameMap 组路径id-name
     * @return 组路径name
     */
    public static String getGroupInheritPathName(String groupInheritPath, Map<Long, String> groupIdAndNameMap) {
        // A null or empty path gives an empty string, not a lone separator.
        if (StringUtils.isEmpty(groupInheritPath)) {
            return "";
        }
        // Example: "10-20-30" with names {10:"A", 30:"C"} gives "A//C"; an unknown id keeps an
        // empty segment, so the depth of the path stays visible.
        return Arrays.stream(groupInheritPath.split("-"))
                .map(v -> {
                    String name = groupIdAndNameMap.get(Long.parseLong(v));
                    if (name != null) {
                        return name;
                    }
                    return "";
                })
                .collect(Collectors.joining("/"));
    }


    /**
     * 创建新的FlexPanel
     *
     * @param flexKey 关键字
     * @return flexPanel控件
     */
    public static FlexPanelAp newFlexPanelAp(String flexKey) {
        // The outer panel stacks its children top to bottom, stretched to full width without
        // wrapping; id and key are both flexKey, and the show methods later push metadata under
        // that key.
        FlexPanelAp allItemsPanel = new FlexPanelAp();
        allItemsPanel.setId(flexKey);
        // The name is always the self-assessment label, whatever flexKey is passed.
        allItemsPanel.setName(new LocaleString(ResManager.loadKDString("员工自评", "CerExaminePlugin_4", "tdc-caqm-formplugin", new Object[0])));
        allItemsPanel.setJustifyContent("flex-start");
        allItemsPanel.setDirection("column");
        allItemsPanel.setAlignItems("stretch");
        allItemsPanel.setWrap(false);
        allItemsPanel.setKey(flexKey);
        return allItemsPanel;
    }


    /**
     * 显示员工自评能力项组
     *
     * @param allItemsPanel 能力项flexpanel
     * @param customMap     自定义参数
     * @param capGroupInfo  自评能力项需要展示的一个组
     * @param formId        页面标识
     * @param plugin        当前插件
     * @param status        当前操作状态
     * @param showType      页面打开类型
     * @param action        动作方法
     * @param showParameter 页面展示参数
     */
    public static void showSelfEntryView(FlexPanelAp allItemsPanel, Map<String, Object> customMap, CapGroupInfo capGroupInfo, String formId, AbstractFormPlugin plugin, OperationStatus status, ShowType showType, String action, FormShowParameter showParameter) {
        CaqmFormService caqmFormService = new CaqmFormService();
        // One inner panel per group, with id and key set to the group id so each group's control
        // can be found by it.
        FlexPanelAp itemPanel = new FlexPanelAp();
        String groupId = capGroupInfo.getCapacityGroupId().toString();
        itemPanel.setId(groupId);
        itemPanel.setKey(groupId);
        //设置能力项组的名称
        itemPanel.setName(new LocaleString(capGroupInfo.getCapacityGroupName()));
        itemPanel.setWrap(false);
        // Grow 1 with shrink 0 lets the group panel take free space but never be squeezed below
        // its content.
        itemPanel.setGrow(1);
        itemPanel.setShrink(0);
        allItemsPanel.setJustifyContent("flex-start");
        allItemsPanel.setDirection("column");
        allItemsPanel.setAlignItems("stretch");
        // Panels are appended to the shared outer panel, so repeated calls build up; each group
        // should be shown only once.
        allItemsPanel.getItems().add(itemPanel);
        //展示组
        caqmFormService.commShowForm(formId, customMap, plugin, status, showType, action, null, showParameter);
        // The whole outer panel control is regenerated and sent to the view under its key, so the
        // client shows every group added so far.
        plugin.getView().updateControlMetadata(allItemsPanel.getKey(), allItemsPanel.createControl());
    }


    /**
     * 展示外部检查各个组的能力项信息（能力模型中的每一个组）index=0不需要线，index!=0需要线
     *
     * @param allItemsPanel 能力项flexpanel
     * @param customMap     自定义参数
     * @param capGroupInfo  自评能力项需要展示的一个组
     * @param formId        页面标识
     * @param plugin        当前插件
     * @param status        当前操作状态
     * @param showType      页面打开类型
     * @param action        动作方法
     * @param showParameter 页面展示参数
     * @param index         组序号
     */
    public static void showCapacityItemView(FlexPanelAp allItemsPanel, Map<String, Object> customMap, CapGroupInfo capGroupInfo, String formId, AbstractFormPlugin plugin, OperationStatus status, ShowType showType, String action, FormShowParameter showParameter, int index) {
        CaqmFormService caqmFormService = new CaqmFormService();
        FlexPanelAp itemPanel = new FlexPanelAp();
        String groupId = capGroupInfo.getCapacityGroupId().toString();
        itemPanel.setId(groupId);
        itemPanel.setKey(groupId);
        //设置能力项组的名称
        itemPanel.setName(new LocaleString(capGroupInfo.getCapacityGroupName()));
        itemPanel.setWrap(false);
        itemPanel.setGrow(1);
        itemPanel.setShrink(0);//0不允许收缩，1允许收缩
        // Example: the group at index 0 gets no border, while groups at index 1 and 2 each get a
        // 10px top border that separates them from the one above.
        if (0 != index) {//非第一条设置样式
            Style style = new Style();
            Border border = new Border();
            border.setTop("10px_solid_#e2e7ef");
            style.setBorder(border);
            itemPanel.setStyle(style);
        }
        allItemsPanel.setJustifyContent("flex-start");
        allItemsPanel.setDirection("column");
        allItemsPanel.setAlignItems("stretch");
        allItemsPanel.getItems().add(itemPanel);
        //展示组
        caqmFormService.commShowForm(formId, customMap, plugin, status, showType, action, groupId, showParameter);
        plugin.getView().updateControlMetadata(allItemsPanel.getKey(), allItemsPanel.createControl());
    }
}
