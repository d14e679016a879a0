/*
 * Static helpers for a certification-application form plugin: they load apply-related records
 * through application and domain services, then push values and style changes into the view of the
 * plugin passed in. showSelfAssEntity matches self-assessment entries to the capability items of a
 * standard and level, fills each item through formatSelfOrExamTextShow, serializes the groups and
 * opens a view form inside a newly built flex panel. The resolution helpers read resolution bills
 * for an apply id, fill the handler, result and opinion labels, and style panels through
 * dynamicSetColor, which ends in updateControlMetadata. No state is kept between calls.
 */
package kd.tdc.caqm.bussiness.application.formservice.cerapply;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.CaqmEntitySafeValue;
import kd.tdc.caqm.bussiness.application.formservice.CaqmFormService;
import kd.tdc.caqm.bussiness.application.formservice.common.CerStandardInfoService;
import kd.tdc.caqm.bussiness.application.service.ApplyApplicationService;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.EmpSelfApplicationService;
import kd.tdc.caqm.bussiness.application.service.ResoApplicationService;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.QualiStandardDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.PublicityDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.bo.qualistandard.CapGroupInfo;
import kd.tdc.caqm.common.enums.assessform.AssessFormDecimalScaleEnum;
import kd.tdc.caqm.common.enums.assessform.AssessFormTypeEnum;
import kd.tdc.caqm.common.enums.certificate.ExamineArrangeEnum;
import kd.tdc.caqm.common.enums.certificate.PublicResultStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ResolutionResultEnum;
import kd.tdc.caqm.common.enums.certificate.ResolutionStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

public class CerApplyFormService {
    /**
     * Used only by formatSelfOrExamTextShow to trace the raw value, the decimal scale and the
     * resulting text.
     */
    private static final Log LOG = LogFactory.getLog(CerApplyFormService.class);

    /**
     * Returns false when no self-assessment record exists for applyId or it has no entries, and
     * true once the view form is shown. When curActIsSelfAsses is true the result text, summary
     * and attachment list are all blanked. flexKey becomes the key of the new panel that hosts the
     * form.
     */
    public static boolean showSelfAssEntity(Long applyId, boolean curActIsSelfAsses, AbstractFormPlugin plugin, String flexKey) {

        CaqmFormService caqmFormService = new CaqmFormService();
        EmpSelfApplicationService empSelfApplicationService = new EmpSelfApplicationService();

        // The selected fields must cover every entry field read below, including whichever field
        // the assess form's self field names.
        DynamicObject applyDynObj = empSelfApplicationService.queryByApplyId("id,cerapply,cerapply.cerstand,cerapply.cerlevel,selfassentry.attachmentfield,selfassentry,selfassentry.abilityitem,selfassentry.goallevel,selfassentry.ratingresult,selfassentry.selfsummary,selfassentry.selfassres,selfassentry.selfassresvalue,selfassentry.ranknum",applyId);
        if (applyDynObj == null) {
            return false;
        }
        
        // Entries are keyed by ability item id, and on a duplicate id the merge function keeps the
        // first entry.
        Map<Long, DynamicObject> selfAssEntryByItemId = applyDynObj.getDynamicObjectCollection("selfassentry").stream().collect(Collectors.toMap(k -> k.getLong("abilityitem.id"), v -> v, (v1, v2) -> v1));
        if (CollectionUtils.isEmpty(selfAssEntryByItemId)) {
            return false;
        }
        DynamicObject cerapplyDy = applyDynObj.getDynamicObject("cerapply");
        Long standId = cerapplyDy.getLong("cerstand.id");
        Long levelId = cerapplyDy.getLong("cerlevel.id");
        // Capability groups and items come back for the apply's standard and level, with
        // "isselfassess" passed through to the query.
        List<CapGroupInfo> capGroupInfoList = CerStandardInfoService.queryQualiCapRankEntry(standId, levelId,"isselfassess");

        // 查询鉴定标准所引的评估表单
        QualiStandardDomainService qualiStandardDomainService =new QualiStandardDomainService();
        DynamicObject requireEntityObj = qualiStandardDomainService.queryQualiRequireEntity(standId, levelId);
        DynamicObject assessForm = requireEntityObj.getDynamicObject("assessform");
        // selfField stays empty when the requirement has no assess form, and then no selfassres
        // key is written for any item.
        String selfField = "";
        if (!HRObjectUtils.isEmpty(assessForm)) {
            String reviewType = assessForm.getString("reviewtype");
            // The review type selects the enum constant, whose self field names the entry column
            // that holds the raw self-assessment value.
            selfField = AssessFormTypeEnum.getEnumByReviewType(reviewType).getSelfField();
        }
        // The lambda below needs an effectively final copy, because selfField is reassigned above.
        String finalSelfField = selfField;
        capGroupInfoList.stream()
				.flatMap(group -> group.getCapItemInfos().stream())
				.forEach(itemInfo -> {
                    DynamicObject selfAssObj = selfAssEntryByItemId.get(itemInfo.getCapItemId());
                    // Items with no matching entry keep no entity value and appear without any
                    // self-assessment data.
                    if(selfAssObj!=null){
                        Map<String, Object> map = new HashMap<>(10);

                        if (HRStringUtils.isNotEmpty(finalSelfField)) {
                            String selfassresValue = selfAssObj.getString(finalSelfField) ;
                            // During the self-assessment step formatting is skipped, so the map
                            // never gets reviewType, name or currentValue keys.
                            String selfassres = curActIsSelfAsses ? "" : formatSelfOrExamTextShow(assessForm, selfassresValue, map, curActIsSelfAsses);
                            map.put("selfassres", selfassres);
                        }
                        String selfsummary = curActIsSelfAsses ? "" : selfAssObj.getString("selfsummary");
                        map.put("selfsummary",selfsummary);

                        // Zero ids are dropped so that empty attachment references are neither
                        // listed nor counted.
                        List<Long> attachmentIds = selfAssObj.getDynamicObjectCollection("attachmentfield").stream().map(d -> d.getLong("fbasedataid_id")).filter(id -> id != 0).collect(Collectors.toList());
                        attachmentIds = curActIsSelfAsses ? Lists.newArrayList() : attachmentIds;
                        map.put("attachmentfield", attachmentIds);
                        map.put("attachmentfieldNum", attachmentIds.size());

                        // The map is attached to the item before serialization, so it travels
                        // inside the data parameter.
                        itemInfo.setEntityValue(map);
                    }

				});

        // The new panel's key serves both as the container target of the shown form and as the
        // control whose metadata is replaced below.
        FlexPanelAp allItemsPanel = CerStandardInfoService.newFlexPanelAp(flexKey);

        Map<String, Object> customMap = new HashMap<>(2);
        customMap.put("pagesource", "caqm_selfassess");
        // The whole group list, entity maps included, is serialized to base64 and passed as the
        // data parameter, with pagesource set to caqm_selfassess.
        customMap.put("data", SerializationUtils.serializeToBase64(capGroupInfoList));
        caqmFormService.commShowForm("caqm_empselfassview", customMap, plugin, OperationStatus.VIEW, ShowType.InContainer, null,
                allItemsPanel.getKey() , new FormShowParameter());
        // Sends the client the control definition of the new panel under its key.
        plugin.getView().updateControlMetadata(allItemsPanel.getKey(), allItemsPanel.createControl());
        return true;

    }


    /**
     * Turns a stored value into display text according to the form's reviewtype and fills
     * assessNameAndValueMap with the keys the view reads. An empty value returns "" and leaves the
     * map untouched. When curActIsSelfAsses is true the text stays "", but the map is still
     * filled.
     */
    public static String formatSelfOrExamTextShow(DynamicObject assessForm, String value, Map<String, Object> assessNameAndValueMap, boolean curActIsSelfAsses) {

		if (HRStringUtils.isEmpty(value)) {
			return "";
		}

		String reviewType = assessForm.getString("reviewtype");
		// reviewType goes into the map before the switch, so callers get it even when no branch
		// matches.
		assessNameAndValueMap.put("reviewType", reviewType);
		DynamicObjectCollection formTagCollection = assessForm.getDynamicObjectCollection("entryentity");

		Integer index;
		String valueText = "";
        LOG.info("CerApplyFormService-formatSelfTextShow-value="+value);
		switch (reviewType) {
            // The value is a 1-based row in the form's entryentity. For example, "2" reads row
            // index 1 and puts its scoretag as name, and its entryboid as both value and
            // currentValue.
            case "10":
                if (!HRStringUtils.isEmpty(value) && !HRCollUtil.isEmpty(formTagCollection)) {
                    DynamicObject dynamicObject = formTagCollection.get(Integer.parseInt(value) - 1);
                    if (HRObjectUtils.isEmpty(dynamicObject)) {
                        break;
                    }
                    if(!curActIsSelfAsses){
                        valueText = dynamicObject.getString("scoretag");
                    }

                    assessNameAndValueMap.put("name", valueText);
                    assessNameAndValueMap.put("value", dynamicObject.getLong("entryboid"));
                    assessNameAndValueMap.put("currentValue", dynamicObject.getLong("entryboid"));
                }
                break;

            case "20":

                // The scale comes from the enum name for the form's decimal setting and falls back
                // to "0" when that name is null or empty.
                String decimal = AssessFormDecimalScaleEnum.getNameByValue(assessForm.getString("decimal"));
                if (null == decimal || "".equals(decimal)) {
                    decimal = "0";
                }
                if (null == value || "".equals(value)) {
                    value = "0";
                }
                LOG.info("CerApplyFormService-formatSelfTextShow-decimal=" + decimal);
                assessNameAndValueMap.put("decimal", Integer.valueOf(decimal));

                assessNameAndValueMap.put("scoreLow", 0);
                assessNameAndValueMap.put("scoreHigh", Integer.MAX_VALUE);
                if(!curActIsSelfAsses){
                    // FLOOR rounds toward negative infinity. For example, "87.659" at scale 1
                    // shows "87.6", and "-1.25" at scale 1 shows "-1.3".
                    valueText = new BigDecimal(value).setScale(Integer.parseInt(decimal), RoundingMode.FLOOR).toString();
                }
                // currentValue holds the BigDecimal itself, while valueText holds its string form.
                assessNameAndValueMap.put("currentValue", new BigDecimal(value).setScale(Integer.parseInt(decimal), RoundingMode.FLOOR));
                break;

            // Star rating: the value is the 1-based star number. For example, "3" gives index 2,
            // reads the third tag and writes "3" back as value and currentValue, because ++index
            // restores the 1-based number.
            case "30":
                index = 0;
            	if (!StringUtils.isEmpty(value)){
            		index = Integer.parseInt(value) - 1;
            	}
                // A value outside 1..size leaves the map without name, value or starEntry, and the
                // returned text is "".
                if (!HRCollUtil.isEmpty(formTagCollection) && index < formTagCollection.size() && index >= 0) {
                    if(!curActIsSelfAsses){
                        valueText = formTagCollection.get(index).getString("scoretag");
                    }
                    assessNameAndValueMap.put("name", valueText);
                    assessNameAndValueMap.put("value", (++index).toString());
                    assessNameAndValueMap.put("currentValue", index.toString());
                    // 星级评价：评分标签与星级序号的对应关系
                    Map<String, String> starNameMap = new HashMap<>(formTagCollection.size());
                    for (int i = 0; i < formTagCollection.size(); i++) {
                        starNameMap.put(formTagCollection.get(i).getString("scoretag"), String.valueOf(i + 1));
                    }
                    assessNameAndValueMap.put("starEntry", SerializationUtils.serializeToBase64(starNameMap));

                }
                break;
            // Any other review type returns "" with only reviewType in the map.
            default:
                break;
        }

		LOG.info("CerApplyFormService-formatSelfTextShow-valueText=" + valueText);
		return valueText;
	}

    /**
     * Sends a nested map, s then m then r holding marginRight, as metadata for the control named
     * flexName.
     */
    public static void dynamicSetMargin(AbstractFormPlugin plugin , String marginRight , String flexName){
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> s = new HashMap<>();
        Map<String, Object> m = new HashMap<>();
        m.put("r",marginRight);
        s.put("m" ,m);
        map.put("s",s);
        plugin.getView().updateControlMetadata(flexName, map);
    }


    /**
     * All four keys l, r, t and b under b get the same string that CommUtils.appendStr builds from
     * "1px_solid_" and borderColor. ForeColor goes under fc.
     */
    public static void setBorderColorAndForeColor(AbstractFormPlugin plugin, String controlName, String borderColor,String ForeColor){
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> s = new HashMap<>();
        Map<String, Object> b = new HashMap<>();
        String borderStyle = CommUtils.appendStr("1px_solid_" ,borderColor );
        b.put("l", borderStyle);
        b.put("r", borderStyle);
        b.put("t", borderStyle);
        b.put("b", borderStyle);
        s.put("b",b);
        map.put("s",s);
        map.put("fc",ForeColor);
        plugin.getView().updateControlMetadata(controlName, map);
    }

    /**
     * Only non-empty arguments become keys, so a null argument leaves that property out of the
     * update. If all three are empty, an empty map is sent.
     */
    public static void dynamicSetColor(AbstractFormPlugin plugin , String foreColor ,String bgcolor, String boxShadow , String controlName){
        Map<String, Object> colorMap = new HashMap<>();
        if (HRStringUtils.isNotEmpty(foreColor)) {
            colorMap.put("fc", foreColor);
        }
        if (HRStringUtils.isNotEmpty(bgcolor)) {
            colorMap.put("bc", bgcolor);
        }

        if (HRStringUtils.isNotEmpty(boxShadow)) {
            // The value is passed as the cstyles property unchanged.
            colorMap.put("cstyles", boxShadow);
        }

        plugin.getView().updateControlMetadata(controlName, colorMap);
    }

    /**
     * Row i of entityEntityColl is styled as grid row i, so the collection must be in the grid's
     * row order. compareValue must be non-null because equals is called on it.
     */
    public static void changeEntryEntityColor(AbstractFormPlugin plugin, DynamicObjectCollection entityEntityColl, String entryKey, String compareValue, String fieldKey, String color){
        AbstractGrid grid =  plugin.getView().getControl(entryKey);
        ArrayList<CellStyle> csList = new ArrayList<>();
        for (int i = 0; i < entityEntityColl.size(); i++) {
            String result = entityEntityColl.get(i).getString(fieldKey);
            // Only exact string matches are colored, and only in the fieldKey cell of that row.
            if (compareValue.equals(result)) {
                CellStyle cs = new CellStyle();
                cs.setForeColor(color);
                cs.setFieldKey(fieldKey);
                cs.setRow(i);
                csList.add(cs);
            }
        }
        // The full list is applied in one call, even when it is empty.
        grid.setCellStyle(csList);
    }


    /**
     * Uses only the first resolution bill found for applyId and does nothing when none exist.
     * Fills the handler label, caches the handler name, and then styles the result area according
     * to resolution and examination status.
     */
    public static void  showApplyResolution(AbstractFormPlugin plugin , long applyId, Map<String, String> controlMap){
        ResoApplicationService resoApplicationService = new ResoApplicationService();
        ArrangeApplicationService arrangeApplicationService = new ArrangeApplicationService();

        DynamicObject[] resoBills = resoApplicationService.queryDatasByBillNo("id,resoresult,cerapply,resostatus,dealuser,opinion,examschedule.cergroup,billstatus", applyId);
        if(ArrayUtils.isEmpty(resoBills)){
            return;
        }
        // The first bill's dealuser, with "CM", feeds the judge lookup that supplies name and
        // number.
        DynamicObject bosUserObj = resoBills[0].getDynamicObject("dealuser");

        Map<String, String> judgeInfo = arrangeApplicationService.getJudgeInfo(applyId, bosUserObj, "CM");
        // The handler label is built from the name and number with a space between them.
        String handler = CommUtils.appendStr(judgeInfo.get("name") ," " ,judgeInfo.get("number"));
        CommonUtils.setLableVal(controlMap.get("handler"), handler , plugin.getView());
        // The handler name is kept in the page cache under currentResoerName for later use by the
        // page.
        plugin.getView().getPageCache().put("currentResoerName", judgeInfo.get("name"));

        String resoerStatus =  resoBills[0].getString("resostatus");

        String examinStatus = CaqmEntitySafeValue.getString(plugin , "examinestatus");

        // changeresoer is shown first. Only the finished, stopped or closed-arrangement branches
        // hide it again.
        plugin.getView().setVisible(true, "changeresoer");

        if (ResolutionStatusEnum.RESOLUTION_DONE.getNumber().equals(resoerStatus) || ResolutionStatusEnum.RESOLUTION_STOP.getNumber().equals(resoerStatus) ){
            if(HRStringUtils.isNotEmpty(resoBills[0].getString("resoresult"))){
                // PASS matches only on exact equality with the raw field value. Every other
                // non-empty result takes the failed styling.
                if(ResolutionResultEnum.PASS.getNumber().equals(resoBills[0].get("resoresult"))){
                    CommonUtils.setLableVal(controlMap.get("resoresult"), ResManager.loadKDString("通过","ResolutionResultEnum_0","tdc-caqm-business", new Object[0]), plugin.getView());
                    // The cstyles argument is a fixed encoded style string, passed through as is.
                    dynamicSetColor(plugin , null , "#F2FFF5" , "eyJ0eXBlIjowLCJjb250ZW50IjoiJCAge1xuYm94LXNoYWRvdzogMHB4IDJweCA0cHggMXB4IHJnYmEoMjI1LDI0NywyMzAsMSk7XG7CoH1cbiJ9" , controlMap.get("resultflex"));
                    dynamicSetColor(plugin , "#1ba854" , null, null , controlMap.get("resoresult"));
                }else {
                    CommonUtils.setLableVal(controlMap.get("resoresult"), ResManager.loadKDString("不通过","ResolutionResultEnum_1","tdc-caqm-business", new Object[0]), plugin.getView());
                    dynamicSetColor(plugin , null , "#fff2f4", "eyJ0eXBlIjowLCJjb250ZW50IjoiXHQkIHtcbiAgYm94LXNoYWRvdzogMHB4IDJweCA0cHggMXB4IHJnYmEoMjU1LDIzNywyNDAsMSk7XG59In0=" , controlMap.get("resultflex"));
                    dynamicSetColor(plugin , "#FB2323" , null , null , controlMap.get("resoresult"));
                }
            }
            // The opinion is filled for a finished or stopped resolution even when no result is
            // recorded.
            CommonUtils.setLableVal(controlMap.get("opinion"), resoBills[0].getString("opinion"), plugin.getView());
            plugin.getView().setVisible(false ,"changeresoer");



        }else if (ExamineArrangeEnum.ARRANGE_COMPLETE.getNumber().equals(examinStatus) || ExamineArrangeEnum.ARRANGE_TERMINATE.getNumber().equals(examinStatus)){
            // When the examination arrangement is complete or terminated, the change control is
            // hidden without touching labels.
            plugin.getView().setVisible(false ,"changeresoer");

        }else if (HRStringUtils.isEmpty(resoerStatus) || ResolutionStatusEnum.RESOLUTION_NO.getNumber().equals(resoerStatus)){

            // A pending resolution, with empty status or the NO status, only gets the panel's
            // cstyles value, with no result text.
            dynamicSetColor(plugin , null , null, "eyJ0eXBlIjowLCJjb250ZW50IjoiJCB7XG4gIGJveC1zaGFkb3c6IDBweCAxcHggOHB4IDFweCByZ2JhKDIyNiwyMzEsMjM5LDEpO1xufVxuIn0=" , controlMap.get("resultflex"));
        }


    }
    /**
     * Reads the resolver from the apply itself rather than from the bill, and returns false when
     * none is set. Otherwise it fills the handler label, then returns true only when a resolution
     * bill exists whose first billstatus is not "A".
     */
    public static boolean isShowResoMsg(AbstractFormPlugin plugin , long applyId, Map<String, String> controlMap){
        ResoApplicationService resoApplicationService = new ResoApplicationService();
        ArrangeApplicationService arrangeApplicationService = new ArrangeApplicationService();
        ApplyApplicationService applyApplicationService = new ApplyApplicationService();

        DynamicObject cerApplyDy = applyApplicationService.queryApplyById("id , resoer", applyId) ;
        DynamicObject[] resoBills = resoApplicationService.queryDatasByBillNo("id,dealuser,billstatus", applyId);
        DynamicObject rosoer = cerApplyDy.getDynamicObject("resoer");
        if (HRObjectUtils.isEmpty(rosoer)) {
            return false;
        }
        Map<String, String> judgeInfo = arrangeApplicationService.getJudgeInfo(applyId, rosoer, "CM");
        String handler = CommUtils.appendStr(judgeInfo.get("name") ," " ,judgeInfo.get("number"));
        CommonUtils.setLableVal(controlMap.get("handler"), handler , plugin.getView());

        return  !(HRArrayUtils.isEmpty(resoBills) || ("A").equals(resoBills[0].getString("billstatus")));
    }

    /**
     * Copies header values from the model's own apply fields into the read-only view fields. The
     * plan field and its label are shown only when a plan id is set, and the level label shows the
     * level name.
     */
    public  static  void  setHeadStandMsg(AbstractFormPlugin plugin , IDataModel model){
        model.setValue("applytypeview", model.getValue("applytype"));


        Long cerplanId = model.getDataEntity().getLong("cerplan.id");
        // The null check must come first, because comparing with 0 unboxes cerplanId.
        if(cerplanId != null && cerplanId != 0){
            plugin.getView().setVisible(Boolean.TRUE, "cerplanviewlabelap", "cerplanview");
            model.setValue("cerplanview", model.getValue("cerplan"));
        }else {
            plugin.getView().setVisible(Boolean.FALSE, "cerplanviewlabelap", "cerplanview");
        }

        model.setValue("cerstandview", model.getValue("cerstand"));

        Label cerLevelLabel = plugin.getControl("cerlevelview");
        cerLevelLabel.setText(model.getDataEntity().getString("cerlevel.name"));

    }

    /**
     * Same header filling as setHeadStandMsg, but the values are read from a separate apply bill.
     * An empty or null bill leaves the view unchanged.
     */
    public static void setHeadStandMsgByCerApplyBill(AbstractFormPlugin plugin, DynamicObject cerApplyBill, IDataModel model) {

        if(HRObjectUtils.isEmpty(cerApplyBill)){
            return;
        }

        model.setValue("applytypeview", cerApplyBill.get("applytype"));


        Long cerplanId = cerApplyBill.getLong("cerplan.id");
        if(cerplanId != null && cerplanId != 0){
            plugin.getView().setVisible(Boolean.TRUE, "cerplanviewlabelap", "cerplanview");
            model.setValue("cerplanview", cerApplyBill.get("cerplan"));
        }else {
            plugin.getView().setVisible(Boolean.FALSE, "cerplanviewlabelap", "cerplanview");
        }

        model.setValue("cerstandview", cerApplyBill.get("cerstand"));

        Label cerLevelLabel = plugin.getControl("cerlevelview");
        cerLevelLabel.setText(cerApplyBill.getString("cerlevel.name"));

    }

    /**
     * Replaces the control's caption metadata with the given LocaleString.
     */
    public static void changeTitleName(AbstractFormPlugin plugin , String controlName, LocaleString name){
        Map<String, Object> props = new HashMap<>(1);
        props.put("caption" ,name);
        plugin.getView().updateControlMetadata(controlName, props);
    }

    /**
     * Returns false when no publicity record exists for the apply. With isRequireDone it returns
     * true only when the first record's status is PUBLICITY_DONE, and without it any record gives
     * true.
     */
    public static boolean showPublicityFlex(Long applyId , boolean isRequireDone ){
        DynamicObject[] publicityObjs = new PublicityDomainService().bResultQuery("publicitystatus", new QFilter("cerapply", "=", applyId));
        if (HRArrayUtils.isEmpty(publicityObjs)){
            return false;
        }
        String publicityStatus = publicityObjs[0].getString("publicitystatus");
        return isRequireDone ? PublicResultStatusEnum.PUBLICITY_DONE.getNumber().equals(publicityStatus) : true;
    }


}
