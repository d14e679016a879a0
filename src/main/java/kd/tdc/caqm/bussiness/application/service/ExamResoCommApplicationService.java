/*
 * Prepares the data for the custom control that lists capability items on resolution bills, and
 * handles that control's events. loadRequireResoItems resolves the certification standard and
 * level and reads the assessment form from the qualification requirement. It passes the existing
 * per-item options to buildResoCusCtrlData, which turns each capability group into a map of items
 * plus a column list from getFieldList. loadRequireResoItems also stores the assessment form id in
 * the page cache, and handleCustomEvent later reads it to check edited values through getValue, so
 * loading must come before any value change. showCerResoDetail and showAppResoDetail open the same
 * modal detail form with different tags.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.CaqmFormService;
import kd.tdc.caqm.bussiness.application.formservice.appeal.AssessFormFromService;
import kd.tdc.caqm.bussiness.application.formservice.common.CerStandardInfoService;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.QualiStandardDomainService;
import kd.tdc.caqm.common.bo.qualistandard.CapGroupInfo;
import kd.tdc.caqm.common.bo.qualistandard.CapItemInfo;
import kd.tdc.caqm.common.enums.assessform.AssessFormTypeEnum;
import kd.tdc.caqm.common.utils.CommUtils;

import org.apache.commons.collections.MapUtils;

public class ExamResoCommApplicationService {

    /**
     * 加载决议能力项到自定义控件
     *
     */
    public void loadRequireResoItems(AbstractFormPlugin plugin, DynamicObject resoBill) {
        // When the bill has no item resolution rows, the control and its tip panel are hidden and
        // nothing else loads, so assessFormId is never cached for this page.
        DynamicObjectCollection itemResoEntry = resoBill.getDynamicObjectCollection("itemresoentry");
        if (itemResoEntry.isEmpty()) {
            plugin.getView().setVisible(Boolean.FALSE, new String[]{"customcontrolap", "itemtipflex"});
            return;
        }
        //获取综合评估结果
        Map<Long, String> itemResoResMap = itemResoEntry.stream().collect(Collectors.toMap(row -> HRDyObjectPropUtil.getId(row.getDynamicObject("resoitem")), row -> row.getString("option"), (v1, v2) -> v1));
        // In the option map built from the entry, the first row's option wins when the same
        // resoitem appears more than once.
        String entityName = resoBill.getDataEntityType().getName();
        long standId;
        long levelId;
        // Appeal resolutions take the standard and level from the linked apply bill; if that bill
        // is not found, both ids fall back to 0.
        if ("caqm_appealreso".equals(entityName)) {
            Long applyId = resoBill.getLong("cerapply.id");
            //查询申请单上的
            DynamicObject applyBill = new ApplyApplicationService().queryApplyById("cerstand.id,cerlevel.id", applyId);
            standId = applyBill != null ? applyBill.getLong("cerstand.id") : 0L;
            levelId = applyBill != null ? applyBill.getLong("cerlevel.id") : 0L;
        } else {
            standId = resoBill.getLong("cerstand.id");
            levelId = resoBill.getLong("cerlevel.id");
        }
        //查询资质要求的评核表
        DynamicObject requireEntityObj = new QualiStandardDomainService().queryQualiRequireEntity(standId, levelId);
        // The assessment form comes from the requirement found by standard and level, and the id
        // cached here is the one getValue later uses for range checks.
        DynamicObject assessForm = requireEntityObj.getDynamicObject("assessform");
        plugin.getPageCache().put("assessFormId", assessForm.getString("id"));
        String billStatus = resoBill.getString("billstatus");
        int operateStatus = plugin.getView().getFormShowParameter().getStatus().getValue();
        // Editing is allowed only when the bill status is A and the form is not opened in view
        // mode. Example: a status A bill opened in view mode gives editStatus false and pageStatus
        // view.
        boolean editStatus = HRStringUtils.equals(billStatus, "A") && operateStatus != OperationStatus.VIEW.getValue();
        List<Map<String, Object>> res = buildResoCusCtrlData(standId, levelId, assessForm, editStatus, itemResoResMap);
        Map<String, Object> map = new HashMap<>(16);
        map.put("data", res);
        map.put("pageStatus", operateStatus == OperationStatus.VIEW.getValue() ? "view" : "edit");
        CustomControl customControl = plugin.getControl("customcontrolap");
        customControl.setData(map);
    }

    /**
     * 构建自定义控件数据
     *
     */
    public List<Map<String, Object>> buildResoCusCtrlData(Long standId, Long levelId, DynamicObject assessForm, boolean editStatus, Map<Long, String> itemResoResMap) {
        String reviewType = assessForm.getString("reviewtype");
        // Review types 10 and 20 use the type selfAssRes; any other review type uses
        // selfAssResType, which also adds a selfAssResType value to each item. The value key is
        // reviewTypeValue only for read-only display with type selfAssRes, otherwise it is
        // reviewType. Example: review type 20 shown read-only gives reviewTypeValue.
        String type = CommUtils.anyMatchStr(reviewType, new String[]{AssessFormTypeEnum.TAG.getNumber(), AssessFormTypeEnum.SCORE.getNumber()}) ? "selfAssRes" : "selfAssResType";
        String reviewTypeMapkey = !editStatus && !"selfAssResType".equals(type) ? "reviewTypeValue" : "reviewType";
        Map<String, Object> formatReviewMap = AssessFormFromService.commonFormatReviewType(assessForm.getString("id"));
        // Only rank entries flagged isexaminerassess for this standard and level are listed.
        List<CapGroupInfo> capGroupInfoList = CerStandardInfoService.queryQualiCapRankEntry(standId, levelId, "isexaminerassess");
        return capGroupInfoList.stream().map(capGroupInfoToMap(editStatus, type, reviewTypeMapkey, formatReviewMap, itemResoResMap)).collect(Collectors.toList());
    }

    /**
     * Returns a mapper for one capability group. The group name is used as both name and number,
     * and the ids are turned into strings. For root group type 1, each item shows the entry
     * definition and uses the entry name as its target level; other types show the item's own
     * definition.
     */
    private Function<CapGroupInfo, Map<String, Object>> capGroupInfoToMap(boolean editStatus, String type, String reviewTypeMapkey, Map<String, Object> formatReviewMap, Map<Long, String> itemResMap) {
        return groupInfo -> {
            Map<String, Object> groupMap = new HashMap<>(16);
            groupMap.put("topGroupName", groupInfo.getCapacityGroupName());
            groupMap.put("topGroupNumber", groupInfo.getCapacityGroupName());
            groupMap.put("topGroupId", String.valueOf(groupInfo.getCapacityGroupId()));
            String rootGroupType = groupInfo.getType();
            List<CapItemInfo> capItems = groupInfo.getCapItemInfos();
            List<Map<String, Object>> capItemList = capItems.stream().map(capItem -> {
                Map<String, Object> capItemMap = new HashMap<>(16);
                Long capItemId = capItem.getCapItemId();
                capItemMap.put("itemId", String.valueOf(capItemId));
                capItemMap.put("itemName", capItem.getCapItemName());
                capItemMap.put("itemNumber", capItem.getCapItemName());
                capItemMap.put("itemGroupLongName", capItem.getGroupInheritPathName());
                if ("1".equals(rootGroupType)) {
                    capItemMap.put("defination", capItem.getCapItemEntryDefinition());
                    capItemMap.put("applyLevel", capItem.getCapItemEntryName());
                } else {
                    capItemMap.put("defination", capItem.getCapItemDefinition());
                }
                // itemRes is null for items with no resolution row, and that null is passed as is
                // to the formatting helpers.
                String itemRes = itemResMap.get(capItemId);
                if (!editStatus && !"selfAssResType".equals(type)) {
                    capItemMap.put("reviewTypeValue", AssessFormFromService.examFormatReviewTypeValue(formatReviewMap, itemRes));
                } else {
                    capItemMap.put("reviewType", AssessFormFromService.examFormatReviewType(formatReviewMap, itemRes));
                }
                if ("selfAssResType".equals(type)) {
                    capItemMap.put("selfAssResType", AssessFormFromService.empFormatReviewType(formatReviewMap, itemRes));
                }
                return capItemMap;
            }).collect(Collectors.toList());
            groupMap.put("capItems", capItemList);
            // selfRes is passed empty here, so the column list never includes the employee
            // self-assessment group; isReso true labels the last column as the overall assessment
            // result.
            groupMap.put("fieldList", getFieldList(rootGroupType, "", type, reviewTypeMapkey, true));
            return groupMap;
        };
    }


    /**
     * 获取字段列表对应的名称和编码
     *
     */
    public List<Map<String, Object>> getFieldList(String topGroupType, String selfRes, String type, String reviewTypeMapkey, boolean isReso) {
        // Builds the column headers as name and code pairs in display order. The order is group
        // path, item name, then either target level and its definition for group type 1 or the
        // plain definition. Next comes an optional self-assessment group with three children when
        // selfRes is non-empty, and last the result column keyed by reviewTypeMapkey. Example:
        // type 1 with an empty selfRes yields five columns, and any other type yields four.
        String itemGroupLongName = ResManager.loadKDString("能力素质维度", "ExamResoCommApplicationService_0", "tdc-caqm-business");
        String itemName = ResManager.loadKDString("能力素质项", "ExamResoCommApplicationService_1", "tdc-caqm-business");
        String applyLevel = ResManager.loadKDString("目标等级", "ExamResoCommApplicationService_2", "tdc-caqm-business");
        String defination = ResManager.loadKDString("定义", "ExamResoCommApplicationService_9", "tdc-caqm-business");
        String levelDefination = ResManager.loadKDString("目标等级定义", "ExamResoCommApplicationService_3", "tdc-caqm-business");
        List<String> nameArr = new ArrayList<>(Arrays.asList(itemGroupLongName, itemName));
        List<String> codeArr = new ArrayList<>(Arrays.asList("itemGroupLongName", "itemName"));
        if (HRStringUtils.equals(topGroupType, "1")) {
            nameArr.add(applyLevel);
            nameArr.add(levelDefination);
            codeArr.addAll(Arrays.asList("applyLevel", "defination"));
        } else {
            nameArr.add(defination);
            codeArr.add("defination");
        }
        List<Map<String, Object>> mapList = buildNameCodeMapList(nameArr, codeArr);
        if (HRStringUtils.isNotEmpty(selfRes)) {
            Map<String, Object> selfMap = new HashMap<>(16);
            selfMap.put("name", ResManager.loadKDString("员工自评", "ExamResoCommApplicationService_4", "tdc-caqm-business"));
            selfMap.put("code", "selfAssess");
            String selfAssRes = ResManager.loadKDString("员工自评结果", "ExamResoCommApplicationService_5", "tdc-caqm-business");
            String selfAssSum = ResManager.loadKDString("个人总结", "ExamResoCommApplicationService_6", "tdc-caqm-business");
            String fileNum = ResManager.loadKDString("补充材料", "ExamResoCommApplicationService_7", "tdc-caqm-business");
            List<String> selfFieldNameArr = Arrays.asList(selfAssRes, selfAssSum, fileNum);
            // The first child's code is the type passed in, either selfAssRes or selfAssResType,
            // matching the key chosen by the caller.
            List<String> selfFieldCodeArr = Arrays.asList(type, "selfAssSum", "fileNum");
            selfMap.put("children", buildNameCodeMapList(selfFieldNameArr, selfFieldCodeArr));
            mapList.add(selfMap);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        String value = ResManager.loadKDString("评价结果", "ExamResoCommApplicationService_8", "tdc-caqm-business");
        if (isReso) {
            value = ResManager.loadKDString("综合评估结果", "ExamResoCommApplicationService_10", "tdc-caqm-business");
        }
        map.put("name", value);
        map.put("code", reviewTypeMapkey);
        mapList.add(map);
        return mapList;
    }

    /**
     * Pairs names and codes by index, so codeArr must be at least as long as nameArr.
     */
    private List<Map<String, Object>> buildNameCodeMapList(List<String> nameArr, List<String> codeArr) {
        List<Map<String, Object>> mapList = new ArrayList<>(10);
        for (int i = 0; i < nameArr.size(); i++) {
            Map<String, Object> map = new HashMap<>(16);
            map.put("name", nameArr.get(i));
            map.put("code", codeArr.get(i));
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * Normalizes a value entered in the control against the assessment form, and empty input gives
     * null. For review type 20, a value outside rangelow to rangehigh inclusive gives null;
     * example: with a range of 0 to 100, 85 is returned and 120 gives null. A non-numeric string
     * other than "-" under type 20 makes BigDecimal throw NumberFormatException. Other review
     * types return the value unchanged.
     */
    public String getValue(String value, Long assessFormId) {
        if (HRStringUtils.isEmpty(value)) {
            return null;
        }
        DynamicObject assessForm = AssessFormApplicationService.getInstance().queryOneById("", assessFormId);
        String reviewType = assessForm.getString("reviewtype");
        if (HRStringUtils.equals(reviewType, AssessFormTypeEnum.SCORE.getNumber())) {
            // 如果等于'-'，则直接返回空
            int low = assessForm.getInt("rangelow");
            int high = assessForm.getInt("rangehigh");
            if ("-".equals(value)) {
                return null;
            }
            // 检查是否在上下限之间
            BigDecimal newValueBig = new BigDecimal(value);
            if (newValueBig.compareTo(new BigDecimal(low)) < 0 || newValueBig.compareTo(new BigDecimal(high)) > 0) {
                return null;
            }
        }
        return value;
    }

    public void showCerResoDetail(IFormView formView, long resoBillId) {
        showResoDetail(formView, resoBillId, "reso_detail_tag_apply");
    }

    public void showAppResoDetail(IFormView formView, long resoBillId) {
        showResoDetail(formView, resoBillId, "reso_detail_tag_appeal");
    }

    /**
     * Opens caqm_arrangedetail as a modal form in view mode, passing the resolution id and a tag
     * that tells the two callers apart.
     */
    private void showResoDetail(IFormView formView, long resoBillId, String exDetailTag) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setCaption(ResManager.loadKDString("决议详情", "ExamResoCommApplicationService_11", "tdc-caqm-business"));
        formShowParameter.setCustomParam("exdetail_tag", exDetailTag);
        formShowParameter.setFormId("caqm_arrangedetail");
        formShowParameter.setCustomParam("id", resoBillId);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formView.showForm(formShowParameter);
    }

    public void handleCustomEvent(CustomEventArgs e, AbstractFormPlugin plugin) {
        CaqmFormService caqmFormService = new CaqmFormService();
        String eventName = e.getEventName();
        // viewItemDetail carries the item id as its raw argument, while changeCurrentValue carries
        // JSON with itemId and value; any other event is ignored.
        switch (eventName) {
            case "viewItemDetail":
                caqmFormService.showItemDetail(Long.parseLong(e.getEventArgs()), plugin.getView());
                break;
            case "changeCurrentValue":
                //更新评价结果
                Map<String, String> valueMap = SerializationUtils.fromJsonString(e.getEventArgs(), Map.class);
                String itemId = MapUtils.getString(valueMap, "itemId");
                String value = MapUtils.getString(valueMap, "value");
                // Relies on the assessFormId cached by loadRequireResoItems; if it was never
                // cached, Long.parseLong fails.
                String assessFormId = plugin.getPageCache().get("assessFormId");
                String trueValue = getValue(value, Long.parseLong(assessFormId));
                DynamicObjectCollection itemResoEntry = plugin.getView().getModel().getEntryEntity("itemresoentry");
                // Every itemresoentry row whose resoitem id matches gets the normalized value,
                // which may be null and so clears an out-of-range or "-" entry.
                itemResoEntry.stream().filter(row -> HRStringUtils.equals(row.getString("resoitem.id"), itemId)).forEach(row -> row.set("option", trueValue));
                break;
            default:
                break;
        }
    }
}
