/*
 * Builds show parameters that open child forms, such as header cards, person cards, application
 * summaries, review results, dialogs, lists and detail tabs, and hands them to the current view or
 * plugin view. It also includes model helpers. These set rows' result colors, fill fields derived
 * from the qualification standard and level, and clear the business-changed flags on properties so
 * programmatic values do not count as edits. Most methods are independent and stateless.
 * buildStandInfo relies on setPropertyNotDataChanged, which in turn recurses through
 * removePropertyChanged. The only shared state is the immutable COLOR_MAP.
 */
package kd.tdc.caqm.bussiness.application.formservice;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.util.HRBaseDataConfigUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.guava.ImmutableMapUtil;
import kd.tdc.caqm.bussiness.application.formservice.common.CerStandardInfoService;
import kd.tdc.caqm.bussiness.application.service.QualificationApplicationService;
import kd.tdc.caqm.common.enums.certificate.ApplyTypeEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.common.util.DateTimeUtils;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Title: 表单公共方法</p>
 */
public class CaqmFormService {
    /**
     * Maps a result code to a cell foreground color used by setResultColor; codes other than "10"
     * and "20" give a null color.
     */
    private static final Map<String, String> COLOR_MAP = ImmutableMapUtil.of("10", "#1BA854", "20", "#FB2323");
    /**
     * 展示单据卡片新版
     */
    public void showHeadbillCard(IFormView view, String targetFlexName, String billPageId, String targetKey){
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(targetFlexName);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        // The header card gets its parameters from buildCustomParams, which fills the common bill
        // fields and then lets the service registered for billPageId add to or replace them.
        formShowParameter.setCustomParams(buildCustomParams(view, billPageId));
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
        view.showForm(formShowParameter);
    }

    /**
     * 展示个人信息
     * @param view
     */
    public void showPersonInfoCard(IFormView view, String targetFlexName, String targetKey){
        DynamicObject dataEntity = view.getModel().getDataEntity();
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(targetFlexName);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        // The dotted paths read nested reference ids directly from the current bill, so the card
        // receives the position relation, employee and bill id without any extra lookups.
        formShowParameter.setCustomParam("record",dataEntity.getLong("record.empposrel.id"));
        formShowParameter.setCustomParam("employeeId",dataEntity.getLong("employee.id"));
        formShowParameter.setCustomParam("cerapply",dataEntity.getLong("id"));
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
        view.showForm(formShowParameter);
    }



    /**
     * 展示个人信息，数据来源为传入的申请单
     * @param view
     */
    public void showPersonInfoCard(IFormView view, String targetFlexName, DynamicObject applyBill, String targetKey){

        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(targetFlexName);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        // Unlike the other overload, this passes the raw employee.id value from the supplied bill
        // rather than the current model, so the caller decides which application is shown.
        formShowParameter.setCustomParam("employeeId",applyBill.get("employee.id"));
        formShowParameter.setCustomParam("cerapply",applyBill.getLong("id"));
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
        view.showForm(formShowParameter);
    }

    /**
     * 展示资质单据信息
     * @param view
     * @param targetFlexName
     * @param targetKey
     */
    public void showCerApplyInfo(IFormView view,String targetFlexName,String targetKey,String cerApplyResult){
        FormShowParameter formShowParameter = new FormShowParameter();
        // Keys are only added when the related data exists, so the child form must cope with
        // cerApplyNo, cerApplyDate, cerStandName and cerLevelName being absent; only
        // applyResultName is always present.
        Map<String, Object> customParams = new HashMap<>(32);
        formShowParameter.setFormId(targetFlexName);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        DynamicObject dataEntity = view.getModel().getDataEntity();
        DynamicObject cerApplyDyn = dataEntity.getDynamicObject("cerapply");
        if (null != cerApplyDyn){
            customParams.put("cerApplyNo",cerApplyDyn.getString("billno"));
            // The submit time is rendered with the user's date-time format before it is passed, so
            // the child form shows it as text.
            String applyDate = DateTimeUtils.getUserDateTimeFormat().format(cerApplyDyn.getDate("submittime"));
            customParams.put("cerApplyDate", applyDate);
            DynamicObject cerStandDyn = cerApplyDyn.getDynamicObject("cerstand");
            if (null != cerStandDyn){
                customParams.put("cerStandName", cerStandDyn.getString("name"));
            }
            DynamicObject cerLevelDyn = cerApplyDyn.getDynamicObject("cerlevel");
            if (null != cerLevelDyn){
                customParams.put("cerLevelName", cerLevelDyn.getString("name"));
            }
        }
        customParams.put("applyResultName", cerApplyResult);
        formShowParameter.setCustomParams(customParams);
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
        view.showForm(formShowParameter);

    }
    /**
     * Pairs with buildNeedShowResoInfo, whose map is passed here unchanged as the embedded form's
     * custom parameters.
     */
    public void showResoInfo(IFormView view,String targetFlexName,String targetKey,Map<String, Object> customParams){
        FormShowParameter formShowParameter = new FormShowParameter();

        formShowParameter.setFormId(targetFlexName);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.setCustomParams(customParams);
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
        view.showForm(formShowParameter);
    }
    public void setResultColor(IFormView view,String entryFlag,String colFlag ){
        EntryGrid grid = (EntryGrid) view.getControl(entryFlag);
        DynamicObjectCollection dynS = view.getModel().getEntryEntity(entryFlag);
        // Each row gets its own one-cell style list and setCellStyle is called per row. For
        // example, row 2 holding "20" in colFlag gets the second map color on that column only.
        for (int i = 0; i <dynS.size() ; i++) {
            DynamicObject dyn = dynS.get(i);
            String color = COLOR_MAP.get(dyn.getString(colFlag));
            List<CellStyle> csList = new ArrayList<>(10);
            CellStyle cs = new CellStyle();
            cs.setForeColor(color);
            cs.setFieldKey(colFlag);
            cs.setRow(i);
            csList.add(cs);
            grid.setCellStyle(csList);
        }

    }

    public Map<String, Object> buildNeedShowResoInfo(String cerResultStr, String resoerStr,String opinionStr){
        Map<String, Object> customParams = new HashMap<>(32);
        customParams.put("cerResultStr",cerResultStr);
        customParams.put("resoerStr",resoerStr);
        customParams.put("opinionStr",opinionStr);
        return customParams;
    }
    /**
     * Layers type and billId on top of the three-key map from the shorter overload, so the result
     * carries five keys.
     */
    public Map<String, Object> buildNeedShowResoInfo(String cerResultStr, String resoerStr,String opinionStr,String type, long billId){
        Map<String, Object> customParams = buildNeedShowResoInfo(cerResultStr,resoerStr,opinionStr);
        customParams.put("type",type);
        customParams.put("billId",billId);
        return customParams;
    }
    /**
     *
     * @param view
     * @param nominateBillId 提名单ID
     * @param employeeName 员工名字
     * @param callbackClassName 回调类名
     */
    public void showTerminateDialog(IFormView view,long nominateBillId,String employeeName,String callbackClassName){
        // 参数
        FormShowParameter showParameter = new FormShowParameter();
        // The dialog receives a single bill id under "ids". On close, the callback goes to the
        // class named by callbackClassName with action key "termination", so that class must
        // handle that key.
        showParameter.setFormId("caqm_termination");
        Map<String,Object> customMap = Maps.newHashMap();
        customMap.put("ids",nominateBillId);
        customMap.put("employeeName",employeeName);
        showParameter.setCustomParams(customMap);

        // 关闭回调
        showParameter.setCloseCallBack(new CloseCallBack(callbackClassName,"termination"));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(showParameter);
    }

    /**
     * 数据异动弹出框
     * @param content
     * @param plugin
     */
    public void showDataChangeForm(String content,AbstractFormPlugin plugin,String action){

        // 参数
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("caqm_datachange");
        Map<String,Object> customMap = Maps.newHashMap();
        customMap.put("textContent",content);
        showParameter.setCustomParams(customMap);

        // 关闭回调
        showParameter.setCloseCallBack(new CloseCallBack(plugin, action));
        // Binding the callback to the plugin instance means the plugin's close-callback handler
        // receives the given action when the modal closes.
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        plugin.getView().showForm(showParameter);
    }

    /**
     * 开启表单
     * @param formId 表单标识
     * @param customMap 自定义参数
     * @param plugin 插件
     * @param status 单据状态
     * @param showType 显示方式
     * @param action 回调action
     * @param targetKey 容器
     * @param showParameter 表单参数
     */
    public void commShowForm(String formId,Map<String,Object> customMap,AbstractFormPlugin plugin,OperationStatus status,ShowType showType,String action,String targetKey,FormShowParameter showParameter){
        // The caller supplies the parameter object, so any subclass may be passed; each following
        // setting is applied only when given, and otherwise the caller's own value on
        // showParameter is kept.
        showParameter.setFormId(formId);
        if(status!=null){
            showParameter.setStatus(status);
        }
        if(!CollectionUtils.isEmpty(customMap)){
            showParameter.setCustomParams(customMap);
        }
        if(targetKey!=null){
            showParameter.getOpenStyle().setTargetKey(targetKey);
        }
        if(showType!=null){
            showParameter.getOpenStyle().setShowType(showType);
        }
        // A close callback is registered only for a non-empty action, so passing null or "" opens
        // the form with no callback to the plugin.
        if(HRStringUtils.isNotEmpty(action)){
            // 关闭回调
            showParameter.setCloseCallBack(new CloseCallBack(plugin, action));}
        plugin.getView().showForm(showParameter);
    }
    /**
     * 开启表单
     * @param formId 列表标识
     * @param customMap 自定义参数
     * @param plugin 插件
     * @param showType 显示方式
     */
    public void commShowList(String formId,Map<String,Object> customMap,AbstractFormPlugin plugin,ShowType showType){
        ListShowParameter showParameter = new ListShowParameter();
        // Only the form id, show type and non-empty custom params are set; the list opens with the
        // list parameter's other defaults.
        showParameter.setBillFormId(formId);
        showParameter.getOpenStyle().setShowType(showType);
        if(!CollectionUtils.isEmpty(customMap)){
            showParameter.setCustomParams(customMap);
        }
        plugin.getView().showForm(showParameter);
    }
    /**
     * 转换Map类型
     * @param obj
     * @param keyClazz
     * @param <T>
     * @return
     */
    public <T> Map<T, Object> castMap(Object obj, Class<T> keyClazz) {
        // Anything that is not a Map yields an empty map rather than null. Each key is passed
        // through keyClazz.cast, so a key of another type throws ClassCastException, while a null
        // key is kept as null.
        Map<T, Object> maps = new HashMap<T, Object>(16);
        if (obj instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) obj;
            map.forEach((key, val) -> {
                maps.put(keyClazz.cast(key), val);
            });
        }
        return maps;
    }

    private Map<String, Object> buildCustomParams(IFormView view, String billPageId) {
        DynamicObject bill = view.getModel().getDataEntity();
        Map<String, Object> customParams = new HashMap<>(32);
        String entityName = bill.getDataEntityType().getName();
        // The bill type name is derived from the entity's name, so the same code works for any
        // bill type that opens a header card.
        customParams.put("billtypename", CommUtils.getBillName(entityName));
        customParams.put("billno", bill.getString("billno"));
        customParams.put("org", bill.getString("org.name"));
        // The service is looked up by billPageId and cast to IHeadFormInterface, and its return
        // value is the final map, so it may add to or override billtypename, billno and org.
        IHeadFormInterface headFormInterface = (IHeadFormInterface) BillTypeServiceFactory.getService(billPageId);
        return headFormInterface.buildCustomParams(view, billPageId,customParams);
    }

    /**
     * 设置属性数据未更改状态
     * @param model
     * @param propertyNames
     */
    public void  setPropertyNotDataChanged(IDataModel model, String... propertyNames){
        // Passing true to getDataEntity makes the entity the model's full data including entries,
        // because entry rows are walked below.
        DynamicObject dataEntity = model.getDataEntity(true);
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        Arrays.stream(propertyNames).forEach(propertyName -> {
            IDataEntityProperty property = properties.get(propertyName);
            // A name found among the header properties is cleared on the header only, and entries
            // are not searched.
            if(property!=null){
                removePropertyChanged(dataEntity,propertyName);
                return;
            }
            // A name that is not a header property is treated as an entry field: every EntryProp
            // collection on the header is scanned and the flag is cleared on each row that has
            // that property.
            List<ICollectionProperty> propertyList = dataEntity.getDataEntityType().getProperties().getCollectionProperties(false);
            if(CollectionUtils.isEmpty(propertyList)){
                return;
            }
            List<ICollectionProperty> entryPropertyList =
                    propertyList.stream().filter(collectionProperty -> collectionProperty instanceof EntryProp).collect(Collectors.toList());
            entryPropertyList.forEach(entryProperty -> {
                DynamicObjectCollection collection = (DynamicObjectCollection) entryProperty.getValueFast(dataEntity);
                // Empty entries are skipped; rows whose type lacks the name are ignored inside
                // removePropertyChanged.
                if(CollectionUtils.isEmpty(collection)){
                    return;
                }
                collection.forEach(rowDataEntity -> {
                    removePropertyChanged(rowDataEntity,propertyName);
                });
            });
        });
    }
    /**
     * 移除属性 查询值改变状态
     * @param dataEntity
     * @param propertyName
     */
    private void removePropertyChanged(DynamicObject dataEntity, String propertyName){
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        IDataEntityProperty property = properties.get(propertyName);
        // Unknown names are ignored, which lets setPropertyNotDataChanged try a name on every
        // entry's rows safely.
        if(HRObjectUtils.isEmpty(property)){
            return;
        }
        if (property instanceof BasedataProp){
            // For a single reference field, the flag is cleared on the companion property named
            // with the "_id" suffix rather than on the reference property itself.
            property = properties.get(propertyName + "_id");
            dataEntity.getDataEntityState().setBizChanged(property.getOrdinal(),false);
            return;
        }
        // Plain scalar fields only need their own changed flag cleared, so they stop here; only
        // multi-reference and entry properties go on to the row walk.
        if(!(property instanceof MulBasedataProp) && !(property instanceof EntryProp)){
            dataEntity.getDataEntityState().setBizChanged(property.getOrdinal(),false);
            return;
        }
        if(property instanceof MulBasedataProp){
            dataEntity.getDataEntityState().setBizChanged(property.getOrdinal(),false);
        }
        if(property instanceof EntryProp){
            // For an entry, the removed-items marker on the owner is reset as well, so rows
            // deleted before this call are no longer reported.
            dataEntity.getDataEntityState().setRemovedItems(Boolean.FALSE);
        }
        DynamicObjectCollection entryEntities = (DynamicObjectCollection) property.getValueFast(dataEntity);
        // Every row of the multi-reference or entry collection is marked unchanged, and any
        // multi-reference field inside a row is cleared by recursion, so nested multi-select
        // values are reset too.
        entryEntities.forEach(entry -> {
            entry.getDataEntityState().setBizChanged(false);
            entry.getDataEntityState().setRemovedItems(Boolean.FALSE);
            DataEntityPropertyCollection entityProperties = entry.getDataEntityType().getProperties();
            entityProperties.forEach(entProp->{
                if( entProp instanceof MulBasedataProp){
                    removePropertyChanged(entry,entProp.getName());
                }
            });
        });
    }




    /**
     * 根据资质标准和资质等级计算影响字段
     * @param dataModel
     */
    public void buildStandInfo(IDataModel dataModel){
        QualificationApplicationService qualificationApplicationService = new QualificationApplicationService();
        DynamicObject standCerObj = dataModel.getDataEntity().getDynamicObject("cerstand");
        DynamicObject levelCerObj = dataModel.getDataEntity().getDynamicObject("cerlevel");
        // Derived fields are only filled when both standard and level are set; otherwise the model
        // is left untouched.
        if(standCerObj != null && levelCerObj != null){
            Long standId = standCerObj.getLong("id");
            Long levelId = levelCerObj.getLong("id");
            // The standard is reloaded by id before the derivation, so the derived values come
            // from that loaded record rather than the reference held on the bill.
            DynamicObject standObj =  qualificationApplicationService.quaryQualiById(standId);
            Map<String,Object> map = CerStandardInfoService.setDirectapplyAndLimitlowtenureAndLimitexdate(levelId,standObj);
            for(Map.Entry<String,Object> entry : map.entrySet()){
                // Each returned key is treated as a field key of this model, so the map from
                // CerStandardInfoService must only contain keys of this form.
                dataModel.setValue(entry.getKey(),entry.getValue());
            }
            if(!CollectionUtils.isEmpty(map)){
                // The fields just set are then marked unchanged, so these derived values do not
                // count as changes made by the user.
                setPropertyNotDataChanged(dataModel,map.keySet().toArray(new String[0]));
            }
        }else{
            return;
        }
    }
    /**
     * 根据申请类型和计划显示字段
     * @param dataModel
     * @param view
     */
    public void showCerPlan(IDataModel dataModel,IFormView view){
        String applyTypeStr = dataModel.getDataEntity().getString("applytype");
        // The plan field is only hidden here, never made visible again, so a caller that switches
        // the type away from non-plan must show it itself.
        if (ApplyTypeEnum.NOT_PLAN_APPLY.getNumber().equals(applyTypeStr)){
            view.setVisible(Boolean.FALSE, "cerplan");
        }
    }

    /**
     * beforeCreateListColumns 事件 锁列方法
     * @param args
     * @param fixNames 锁定列名字段
     */
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args, List<String> fixNames){

        // With no names to fix, the columns are left as they are.
        if (CollectionUtils.isEmpty(fixNames)){
            return;
        }
        List<IListColumn> columns = args.getListColumns();
        columns.forEach(item -> {
            // Columns are matched by list field key, so fixNames must hold those keys rather than
            // captions.
            if (fixNames.contains(item.getListFieldKey())){
                item.setFixed(true);
            }
        });
    }

    /**
     * 字段拼接名字和工号
     * @param eve
     * @param listField
     */
    public void spliceNameNum(PackageDataEvent eve,String listField) {

        DynamicObject rowData = eve.getRowData();
        DynamicObjectCollection listFieldCol = (DynamicObjectCollection)rowData.get(listField);
        List<String> names = new ArrayList<>();
        // Each row of the multi-select field holds the referenced record under "fbasedataid".
        for (DynamicObject item : listFieldCol) {
            DynamicObject per = item.getDynamicObject("fbasedataid");
            String number = per.getString("number");
            String name = per.getString("name");
            names.add(name + " " + number);
        }
        // Entries are "name number" pairs joined by ";", so two people give "name1 N1;name2 N2",
        // and an empty field gives an empty display string.
        String peopleName = StringUtils.join(names.toArray(), ";");
        eve.setFormatValue(peopleName);
    }

    /**
     * 展示详情页面
     */
    public void showDetailForm(IFormView view, String formId, Long id){
        BaseShowParameter formShowParameter = new BaseShowParameter();
        formShowParameter.setFormId(formId);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The record opens read-only in a new main tab, loaded by primary key.
        formShowParameter.setPkId(id);
        view.showForm(formShowParameter);
    }

    public void showAddNewForm(IFormView view, String formId){
        BillShowParameter formShowParameter = new BillShowParameter();
        formShowParameter.setFormId(formId);
        // ADDNEW opens a blank bill in a new main tab with no primary key and no custom
        // parameters.
        formShowParameter.setStatus(OperationStatus.ADDNEW);
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(formShowParameter);
    }

    /**
     * 是否需要审核设置状态
     * @param formId 当前单据标识
     * @param model 模型
     */
    public void setPageStatus(String formId, IDataModel model) {
        // When the form's config requires audit, status is left as is; otherwise it is set
        // straight to "A".
        boolean audit=HRBaseDataConfigUtil.getAudit(formId);
        if (audit) {
            return;
        }
        model.setValue("status", "A");
    }

    /**
     * 是否可以编辑
     * @param formId
     * @param model
     */
    public boolean isEdit(String formId,IDataModel model){
        Map<String, Object> paramStatusMap=HRBaseDataConfigUtil.getStatus(formId);
        // Editing is allowed only when the config map is non-empty, its enablestatus is "10" and
        // the bill's own enable value is also "10"; any other combination returns false.
        if(!CollectionUtils.isEmpty(paramStatusMap)&&"10".equals(paramStatusMap.get("enablestatus").toString())&&"10".equals(model.getValue("enable"))){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 查看胜任力项详情
     */
    public void showItemDetail(Long itemId, IFormView formView) {

        BaseShowParameter formShowParameter = new BaseShowParameter();
        formShowParameter.setFormId("hbss_capacityitemdetail");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setPkId(itemId);
        formShowParameter.setStatus(OperationStatus.VIEW);
        String formId = formView.getFormShowParameter().getFormId();
        // In the self-service view, the detail modal is opened by the parent, and sendFormAction
        // passes the parent's pending show action along with this view's response. Outside that
        // view, or with no parent, the current view opens it.
        if("caqm_empselfassview".equals(formId) && formView.getParentView()!=null){
            // 在员工自助视图中由父页面弹出详情
            IFormView parentView = formView.getParentView();
            parentView.showForm(formShowParameter);
            formView.sendFormAction(parentView);
        }else{
            formView.showForm(formShowParameter);
        }
    }

}
