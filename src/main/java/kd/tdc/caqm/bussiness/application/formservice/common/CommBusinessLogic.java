/*
 * Static helpers for the certification-apply and appeal plugins; the methods share no state and
 * query fresh data on every call. One path copies the PC message content and picture from a
 * matching message configuration onto a bill. Another collects the ctteeper ids from an
 * arrangement's examerentity rows and looks up the one record among them bound to a given user.
 * The batch path decides whether a list operation runs at once, is refused, or first shows a
 * confirmation page, built from the export-row and export-header helpers, that lists every
 * selected bill with its failure reason.
 */
package kd.tdc.caqm.bussiness.application.formservice.common;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.external.ExternalDataService;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.MessConfigApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.IAppealArrangeApplicationService;
import kd.tdc.tdcs.bussiness.infrastructure.utils.ConfirmPageUtil;

/**
 * 
 * 功能描述：通用业务逻辑
 */
public class CommBusinessLogic {

    private static final Log logger = LogFactory.getLog(CommBusinessLogic.class);

    //根据消息配置提取并赋值PC端消息内容及图片
    public static boolean getAndSetPcContentTag(DynamicObject dataEntity, String source) {

        MessConfigApplicationService messConfigApplicationService = new MessConfigApplicationService();
        DynamicObject dyMessConfig;
        // Only the source "caqm_cerapplybill" uses the ordinary configuration query; any other
        // source, null included, uses the appeal query.
        if (HRStringUtils.equals("caqm_cerapplybill", source)) {
            dyMessConfig = messConfigApplicationService.queryMessConfigInfo(dataEntity);
        } else {
            dyMessConfig = messConfigApplicationService.queryAppealMessConfigInfo(dataEntity);
        }
        // Returning false here leaves dataEntity untouched, so its message fields keep whatever
        // they held before.
        if (HRObjectUtils.isEmpty(dyMessConfig)) {
            logger.info("CommBusinessLogic#getAndSetPcContentTag not match messconfig");
            return false;
        }
        try {
            Object dyValue = dyMessConfig.get("pccontent_tag");
            if (!HRObjectUtils.isEmpty(dyValue)) {
                dataEntity.set("msgcontent_tag", dyValue);
            } else {
                // A blank configuration writes a single space rather than skipping the set, so a
                // value from an earlier configuration never survives on the bill.
                dataEntity.set("msgcontent_tag", " ");
            }
            // The picture follows the same rule: a non-empty configured value is copied, otherwise
            // a single space overwrites the field.
            String imageUrl = dyMessConfig.getString("selectcustompicpc");
            if (HRStringUtils.isNotEmpty(imageUrl)) {
                dataEntity.set("imageurl", imageUrl);
            } else {
                dataEntity.set("imageurl", " ");
            }
            return true;
        } catch (Exception exception) {
            logger.error(exception.getMessage());
            // Any failure while copying is logged and rethrown as a KDException with error code
            // "CommBusinessLogic", so an exception never turns into a false result.
            throw new KDException(exception, new ErrorCode("CommBusinessLogic", exception.getMessage()));
        }
    }

    /**
     * 
    * @Description: 获取组织员信息
    * @return Map<String,String> 
    * @param @param cerApplyId
    * @param @param type CM：认证安排；APP：申诉安排
    * @param @param bosUserId
     */
    public static Map<String, String> getCommOrgUserInfo(Long cerApplyId, String type, Long bosUserId) {
        // Both services are built on every call; type is matched without regard to case.
        IAppealArrangeApplicationService appealArrangeApplicationService = IAppealArrangeApplicationService.getInstance();
        ArrangeApplicationService arrangeApplicationService = new ArrangeApplicationService();

        // If type is neither "CM" nor "APP", this empty set is what gets passed to the lookup
        // below.
        Set<Long> commUserIds = new HashSet<>(16);
        if ("CM".equalsIgnoreCase(type)) {
            // For "CM", cerApplyId is unboxed with longValue(), so it must not be null on this
            // path.
            DynamicObject arrangeObj =
                    arrangeApplicationService.queryByApplyId("id,examerentity,examerentity.ctteeper", cerApplyId.longValue());
            commUserIds = getOutCommUserIds(arrangeObj, cerApplyId);
        } else if ("APP".equalsIgnoreCase(type)) {
            DynamicObject arrangeObj =
                    appealArrangeApplicationService.queryByApplyId("id,examerentity,examerentity.ctteeper", cerApplyId);
            commUserIds = getOutCommUserIds(arrangeObj, cerApplyId);
        }

        return getCommOrgUserInfo(commUserIds, bosUserId);
    }

    /**
     * 获取组织员信息
     */
    public static Map<String, String> getCommOrgUserInfo(Set<Long> cerApplyOutCommUserIds, Long bosUserId) {
        // The result holds at most the keys name, number and bosuser, and is empty when no record
        // matches.
        Map<String, String> resultMap = new HashMap<>(3);
        // Both filters apply together: the record's id must be in the given set and its bosuser
        // must equal bosUserId.
        DynamicObject[] commOrgUserObjs = ExternalDataService.query("id,name,number,bosuser",
                new QFilter[] { new QFilter("id", "in", cerApplyOutCommUserIds),
                        new QFilter("bosuser", "=", bosUserId) });

        if (commOrgUserObjs == null || commOrgUserObjs.length == 0) {
            return resultMap;
        }
        // If several records match, only the first returned is used.
        DynamicObject commOrgUserObj = commOrgUserObjs[0];
        resultMap.put("name", commOrgUserObj.getString("name"));
        resultMap.put("number", commOrgUserObj.getString("number"));
        // bosuser is stored as the string form of the referenced user's id.
        resultMap.put("bosuser", commOrgUserObj.getString("bosuser.id"));
        return resultMap;
    }

    /**
     * 
    * @Description: 通过安排单获取外部组织员id
    * @return Set<Long>    返回类型 
    * @param @param arrangeObj  安排单
     */
    public static Set<Long> getOutCommUserIds(DynamicObject arrangeObj, Long cerApplyId) {
        // A null arrangement or an arrangement with no examerentity rows yields an empty set.
        Set<Long> commUserIdset = new HashSet<>(4);
        if (arrangeObj == null) {
            return commUserIdset;
        }
        DynamicObjectCollection examerentity = arrangeObj.getDynamicObjectCollection("examerentity");

        if (HRCollUtil.isEmpty(examerentity)) {
            return commUserIdset;
        }
        // Ids equal to 0 are dropped and repeated ids collapse; rows with ctteeper ids 5, 0 and 5
        // give {5}.
        return examerentity.stream().map(d -> d.getLong("ctteeper.id")).filter(d -> (d) != 0)
                .collect(Collectors.toSet());
    }

    //列表批量操作前的确认界面
    public static FormShowParameter getFormShowParameter(AbstractListPlugin plugin, String closeCallBack,
            BeforeDoOperationEventArgs args, DynamicObject[] selectedRowObjs, int waitStartCount,
            Map<Long, String> errorInfo, Map<String, String> tipMap, Map<String, Object> paramMap) {
        // This instance is replaced by the page from ConfirmPageUtil, or dropped on the early
        // returns.
        FormShowParameter confirmPage = new FormShowParameter();
        // 所有均符合，则直接执行后续操作
        if (waitStartCount == selectedRowObjs.length) {
            if (tipMap.get("opName") != null) {
                plugin.getView().invokeOperation(tipMap.get("opName"));
                return null;
            }
        }
        // 所有都不符合，则提示
        if (waitStartCount == 0) {
            // No valid row: the error text comes from allErrorDesc and the pending operation is
            // cancelled.
            plugin.getView().showErrorNotification(tipMap.get("allErrorDesc"));
            args.setCancel(true);
            return null;
        }

        // 确认界面
        String allNumLbl = MessageFormat.format(
                ResManager.loadKDString("共选中数据：{0}", "ExamArrangeList_1", "tdc-caqm-formplugin", new Object[0]),
                selectedRowObjs.length);
        // Counts are shown separately. For 5 selected and 3 valid rows, the labels read 5 and 3,
        // and the skipped count is errorInfo.size(). That count matches 2 only when errorInfo
        // holds one entry per failing bill.
        String fitnumlbl = "" + waitStartCount;
        // Entries in tipMap override the default resource labels; a null entry falls back to the
        // default.
        String fitlbl = tipMap.get("fitlbl") == null
                ? ResManager.loadKDString("符合条件，可继续操作的数据：", "ExamArrangeList_2", "tdc-caqm-formplugin", new Object[0])
                : tipMap.get("fitlbl");
        String nofitnumlbl = "" + errorInfo.size();
        String nofitlbl = tipMap.get("nofitlbl") == null
                ? ResManager.loadKDString("不符合条件，将自动为您跳过的数据：", "ExamArrangeList_3", "tdc-caqm-formplugin",
                        new Object[0])
                : tipMap.get("nofitlbl");

        String finallbl =
                ResManager.loadKDString("确认继续？", "ExamArrangeList_4", "tdc-caqm-formplugin", new Object[0]);
        String excelName = tipMap.get("excelName");

        // The sheet covers every selected bill, valid or not, and marks each one with its own
        // outcome.
        List<Map<String, Object>> exportDataList = createExcelExportData(selectedRowObjs, errorInfo);

        // The excelHead entry becomes the title of the first, success column.
        List<HRExportHeadObject> headDataList = createExcelHeadData(tipMap.get("excelHead"));

        confirmPage = ConfirmPageUtil.getBatchConfirmPage(allNumLbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, finallbl,
                excelName, exportDataList, headDataList, paramMap);
        // Closing the page calls back into the plugin with the caller's action key; the shown page
        // is also returned.
        confirmPage.setCloseCallBack(new CloseCallBack(plugin, closeCallBack));
        confirmPage.setCaption(tipMap.get("caption"));
        plugin.getView().showForm(confirmPage);
        return confirmPage;
    }

    /**
     * ExcelExportData
     */
    public static List<Map<String, Object>> createExcelExportData(DynamicObject[] bills, Map<Long, String> errorInfo) {

        // Each bill must have a non-null cerapply, because its standard and level are read without
        // a check.
        List<Map<String, Object>> exportData = new ArrayList<>(10);
        for (DynamicObject bill : bills) {
            Map<String, Object> excelRowData = new HashMap<>(16);
            excelRowData.put("empname", bill.getString("employee.name"));
            excelRowData.put("empnumber", bill.getString("employee.empnumber"));
            excelRowData.put("org", bill.getString("org.name"));
            DynamicObject adminOrg = bill.getDynamicObject("cerapply.department");
            // A bill without a department gets no adminorg key at all, rather than an empty value.
            if (adminOrg != null) {
                excelRowData.put("adminorg", adminOrg.getString("name"));
            }
            DynamicObject cerApply = bill.getDynamicObject("cerapply");
            excelRowData.put("cerstand", cerApply.getString("cerstand.name"));
            excelRowData.put("cerlevel", cerApply.getString("cerlevel.name"));
            long billId = bill.getLong("id");
            String errorMessage = errorInfo.get(billId);
            excelRowData.put("excelreason", errorMessage);
            // Success depends only on whether errorInfo has text for the bill id. With errorInfo
            // {101: "msg"}, bill 101 gets "否" and reason "msg", and bill 102 gets "是" and a null
            // reason.
            String isSuccess = HRStringUtils.isEmpty(errorMessage)
                    ? ResManager.loadKDString("是", "ExamArrangeList_7", "tdc-caqm-formplugin", new Object[0])
                    : ResManager.loadKDString("否", "ExamArrangeList_8", "tdc-caqm-formplugin", new Object[0]);
            excelRowData.put("isdosuccess", isSuccess);
            exportData.add(excelRowData);
        }
        return exportData;
    }

    /**
     * ExcelHeadData
     */
    public static List<HRExportHeadObject> createExcelHeadData(String successColumnTitle) {
        // The column keys match the row keys written by createExcelExportData; list order sets
        // column order, with the success and reason columns first.
        List<HRExportHeadObject> headDatalist = new ArrayList<>(16);
        headDatalist.add(new HRExportHeadObject("isdosuccess", successColumnTitle));
        headDatalist.add(new HRExportHeadObject("excelreason",
                ResManager.loadKDString("失败原因", "ExamArrangeList_10", "tdc-caqm-formplugin", new Object[0])));
        headDatalist.add(new HRExportHeadObject("empname",
                ResManager.loadKDString("员工姓名", "ExamArrangeList_11", "tdc-caqm-formplugin", new Object[0])));
        headDatalist.add(new HRExportHeadObject("empnumber",
                ResManager.loadKDString("工号", "ExamArrangeList_12", "tdc-caqm-formplugin", new Object[0])));
        headDatalist.add(new HRExportHeadObject("org",
                ResManager.loadKDString("人才管理组织", "ExamArrangeList_13", "tdc-caqm-formplugin", new Object[0])));
        headDatalist.add(new HRExportHeadObject("adminorg",
                ResManager.loadKDString("部门", "ExamArrangeList_14", "tdc-caqm-formplugin", new Object[0])));
        headDatalist.add(new HRExportHeadObject("cerstand",
                ResManager.loadKDString("申请认证标准", "ExamArrangeList_15", "tdc-caqm-formplugin", new Object[0])));
        headDatalist.add(new HRExportHeadObject("cerlevel",
                ResManager.loadKDString("申请认证等级", "ExamArrangeList_16", "tdc-caqm-formplugin", new Object[0])));
        return headDatalist;
    }
}
