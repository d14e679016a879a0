/*
 * Builds the confirmation dialog for a batch adjustment of certification results. After
 * validation, both the all-success and the partial-failure hooks open the same modal page, which
 * carries the count of rows that can and cannot be adjusted together with export headers and rows
 * for an Excel file. The export rows come from reloading the selected bills by primary key and
 * joining each bill with its validation messages by that key. When the dialog closes, the
 * "chgresult_closed" callback returns to the form plugin, and setClosedCallBackOperateOption
 * copies the returned result and reason into the operation options.
 */
package kd.tdc.caqm.bussiness.application.formservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.service.ApplyApplicationService;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.tdcs.bussiness.application.formservice.batchconfirm.BatchConfirmBaseFormService;

/**
 * 批量结果调整
 */
public class ChgResultFormService extends BatchConfirmBaseFormService {



    /**
     * Used when every selected row passed validation, so the fail count is zero and all selected
     * rows are shown as adjustable.
     */
    protected boolean handleValidateResultForAllSuccess(OperationResult operationResult, FormOperate operate, AbstractFormPlugin formPlugin){
       showConfirmDlg(operationResult,operate,operate.getListSelectedData().size(),0,formPlugin);
        return true;
    }

    /**
     * Passes the caller's totals through unchanged; for example, allRowsSize 5 and failSize 2 show
     * 3 adjustable and 2 not adjustable.
     */
    protected boolean handleValidateResultForSomeFail(OperationResult operationResult, FormOperate operate,int allRowsSize,int failSize,AbstractFormPlugin formPlugin){
       showConfirmDlg(operationResult,operate,allRowsSize,failSize,formPlugin);
        return true;
    }

    //展示确认界面
    private void showConfirmDlg(OperationResult operationResult, FormOperate operate, int allRowsSize, int failSize,AbstractFormPlugin formPlugin){
        // The cast requires the plugin's view to be a list view; any other view type throws
        // ClassCastException here.
        IListView listView = (IListView) formPlugin.getView();

        String allNumLbl = ResManager.loadKDString("将要调整{0}个员工的认证结果，其中：", "ChgResultFormService_0", "tdc-caqm-business", allRowsSize);
        // The adjustable count is total minus failures, turned into a string because the page
        // receives it as a label text.
        String fitNumLbl = allRowsSize - failSize + "";
        String noFitNumLbl = failSize + "";
        String excelName = ResManager.loadKDString("结果调整导出详情", "ChgResultFormService_1", "tdc-caqm-business");
        // Header keys must match the map keys written in createExcelExportData, or a column finds
        // no value in any row.
        List<HRExportHeadObject> headDataList = createExcelHeadData(operate);
        List<Map<String,Object>> exportDataList = createExcelExportData(operationResult,operate,formPlugin);
        FormShowParameter confirmPage = this.getResultNoticeConfirmPage(allNumLbl,fitNumLbl,noFitNumLbl,excelName,exportDataList,headDataList);
        //设置参数，表单标识
        confirmPage.setCustomParam("entityNumber",operate.getEntityId());//操作的单据类型
        // The plugin's closed-callback handling must match this action id to receive the dialog's
        // return data.
        confirmPage.setCloseCallBack(new CloseCallBack(formPlugin, "chgresult_closed"));
        confirmPage.setCaption(ResManager.loadKDString("结果调整","ChgResultFormService_2","tdc-caqm-business"));
        listView.showForm(confirmPage);
    }

    /**
     * Shares all parameters with getCommon and only fixes which form the dialog opens.
     */
    public FormShowParameter getResultNoticeConfirmPage(String allNumLbl, String fitNumLbl, String noFitNumLbl,
                                                        String excelName, List<Map<String,Object>> exportDataList, List<HRExportHeadObject> headDataList) {
        FormShowParameter formShowParameter = getCommon(allNumLbl,fitNumLbl,noFitNumLbl,excelName,exportDataList,headDataList);
        formShowParameter.setFormId("caqm_chgcerresult");
        return formShowParameter;
    }

    private FormShowParameter getCommon(String allnumLbl, String fitnumLbl, String nofitnumLbl, String excelName, List<Map<String,Object>> exportDataList,List<HRExportHeadObject> headDataList) {
        FormShowParameter formShowParameter = new FormShowParameter();
        // Opens modally in the "_submaintab_" target instead of as a new page.
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.getOpenStyle().setTargetKey("_submaintab_");
        //大标签中的文字
        formShowParameter.setCustomParam("lbl_allnum", allnumLbl);
        //小标签中能执行的人数
        formShowParameter.setCustomParam("lbl_fitnum", fitnumLbl);
        //小标签中不能执行的人数
        formShowParameter.setCustomParam("lbl_nofitnum", nofitnumLbl);
        //导出excel的文件名称
        formShowParameter.setCustomParam("excelname", excelName);
        // Export rows and headers travel as custom parameters, so the confirm page gets them
        // together with the labels.
        formShowParameter.setCustomParam("exportdatalist", exportDataList);
        formShowParameter.setCustomParam("headdatalist", headDataList);
        return formShowParameter;
    }

    /**
     * List order sets the export column order, so the adjustability flag and the failure reason
     * come before the bill and employee columns.
     */
    protected  List<HRExportHeadObject> createExcelHeadData(FormOperate operate){
        List<HRExportHeadObject> headDatalist = new ArrayList<>(16);
        headDatalist.add(new HRExportHeadObject("canchangeresult", ResManager.loadKDString("是否允许调整",
                "ChgResultFormService_8", "tdc-caqm-business")));

        headDatalist.add(new HRExportHeadObject("cannotoperatereason", ResManager.loadKDString("失败原因",
                "ChgResultFormService_7", "tdc-caqm-business")));
        headDatalist.add(new HRExportHeadObject("billno", ResManager.loadKDString("单据编码",
                "ChgResultFormService_3", "tdc-caqm-business")));
        headDatalist.add(new HRExportHeadObject("name", ResManager.loadKDString("姓名",
                "ChgResultFormService_4", "tdc-caqm-business")));
        headDatalist.add(new HRExportHeadObject("number", ResManager.loadKDString("工号",
                "ChgResultFormService_5", "tdc-caqm-business")));
        headDatalist.add(new HRExportHeadObject("cerstand", ResManager.loadKDString("申请认证标准",
                "ChgResultFormService_9", "tdc-caqm-business")));
        headDatalist.add(new HRExportHeadObject("cerlevel", ResManager.loadKDString("申请认证等级",
                "ChgResultFormService_10", "tdc-caqm-business")));
        headDatalist.add(new HRExportHeadObject("cerplan", ResManager.loadKDString("认证计划名称",
                "ChgResultFormService_11", "tdc-caqm-business")));
        headDatalist.add(new HRExportHeadObject("isappreal", ResManager.loadKDString("是否有申诉",
                "ChgResultFormService_12", "tdc-caqm-business")));
        headDatalist.add(new HRExportHeadObject("cerresult", ResManager.loadKDString("认证结果",
                "ChgResultFormService_13", "tdc-caqm-business")));
        return headDatalist;
    }

    /**
     * Rows come from the list view's current selection rather than from operationResult, so bills
     * that passed validation still get a row, with an empty reason.
     */
    protected List<Map<String,Object>> createExcelExportData(OperationResult operationResult, FormOperate operate, AbstractFormPlugin formPlugin){
        ApplyApplicationService applyService = new ApplyApplicationService();
        IListView listView = (IListView) formPlugin.getView();
        // Primary keys go through toString before parsing, so any numeric key type becomes a Long
        // that matches the error-map keys.
        List<Long> pkIds = listView.getSelectedRows().stream().map(selectedRow -> Long.valueOf(selectedRow.getPrimaryKeyValue().toString())).collect(Collectors.toList());
        // 构建基于ID的查询条件
        QFilter idFilter = new QFilter("id", "in",pkIds);
        DynamicObject[] bills = applyService.queryApplyByFilters("cerresult,cerstatus,employee,billno,isresultnotice,cerstand,cerlevel,cerplan,isappreal", new QFilter[]{idFilter});
        List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
        // A bill can have several messages; the merge function joins them with line separators
        // (two messages for one id become two lines). Without it, toMap would throw
        // IllegalStateException on the duplicate key.
        Map<Long,String> errorInfo = allErrorOrValidateInfo
                .stream()
                .collect(Collectors.toMap(opInfo -> Long.valueOf(opInfo.getPkValue().toString()),
                        IOperateInfo::getMessage,
                        (v1,v2) -> v1 + System.lineSeparator() + v2));

        List<Map<String,Object>> exportData = new ArrayList<>(10);
        for (DynamicObject bill : bills) {
            Map<String,Object> excelRowData = new HashMap<>(16);
            // Requires every bill to reference an employee; a missing one throws
            // NullPointerException.
            excelRowData.put("name",bill.getDynamicObject("employee").getString("name"));
            excelRowData.put("number",bill.getDynamicObject("employee").getString("empnumber"));
            excelRowData.put("billno",bill.getString("billno"));
            long billId = bill.getLong("id");
            String errorMessage = errorInfo.get(billId);
            // Bills without a message leave the reason column absent, not an empty string.
            if (HRStringUtils.isNotEmpty(errorMessage)) {
                excelRowData.put("cannotoperatereason", errorMessage);
            }
            //认证标准
            String cerStandName = HRDyObjectPropUtil.getName(bill.getDynamicObject("cerstand"));
            excelRowData.put("cerstand", cerStandName);
            //认证等级
            String cerLevelName = HRDyObjectPropUtil.getName(bill.getDynamicObject("cerlevel"));
            excelRowData.put("cerlevel", cerLevelName);
            //认证计划
            String cerPlanName = HRDyObjectPropUtil.getName(bill.getDynamicObject("cerplan"));
            excelRowData.put("cerplan", cerPlanName);
            //处理认证结果
            String cerResult = bill.getString("cerresult");
            // A bill without a result is marked as not adjustable, and its result column is left
            // unset. Any non-empty value other than the pass code is shown as not passed.
            if (HRStringUtils.isEmpty(cerResult)){
                excelRowData.put("canchangeresult",ResManager.loadKDString("否","ChgResultFormService_15","tdc-caqm-business"));
            }else {
                excelRowData.put("canchangeresult",ResManager.loadKDString("是","ChgResultFormService_14","tdc-caqm-business"));
                if (CerResultEnum.CER_PASS.getNumber().equals(cerResult)){
                    excelRowData.put("cerresult",ResManager.loadKDString("通过","ChgResultFormService_16","tdc-caqm-business"));
                }else {
                    excelRowData.put("cerresult",ResManager.loadKDString("不通过","ChgResultFormService_17","tdc-caqm-business"));
                }
            }
            boolean isAppreal = bill.getBoolean("isappreal");
            if (isAppreal){
                excelRowData.put("isappreal",ResManager.loadKDString("是","ChgResultFormService_14","tdc-caqm-business"));
            }else {
                excelRowData.put("isappreal",ResManager.loadKDString("否","ChgResultFormService_15","tdc-caqm-business"));
            }
            exportData.add(excelRowData);
        }
        return exportData;
    }

    /**
     * returnData must be a Map with String values under "result" and "reason"; a missing key sets
     * that variable to null, and a non-map value throws ClassCastException.
     */
    public void setClosedCallBackOperateOption(Object returnData, OperateOption option) {
        Map<String,Object> resultMap = (Map<String,Object>)returnData;
        String result = (String) resultMap.get("result");
        option.setVariableValue("result",result);
        String reason = (String) resultMap.get("reason");
        option.setVariableValue("reason",reason);
    }
}
