/*
 * Fills the certification-exam appeal form and builds filters for it. setHeadStandMsg copies the
 * linked application's bill number, standard and level into display controls. filterEmpCerApply
 * builds the query filters that pick which of an employee's applications can still be appealed.
 * showAppealResolution shows the appeal handler, stores the handler's name in the page cache and
 * reveals the handler-change button. All methods are static and keep no state; they act only
 * through the plugin, view and model passed in.
 */
package kd.tdc.caqm.bussiness.application.formservice.appeal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.cerapply.CerApplyFormService;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.EmpAppealApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.IAppealArrangeApplicationService;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.enums.appeal.EmpAppealStatusEnum;
import kd.tdc.caqm.common.enums.certificate.AppealResultEnum;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * @Description 任职考试申诉单表单的相关操作
 *
 */
public class AppealFormService {



    /**
     * 设置申报信息
     * @param plugin
     * @param dataModel
     */
    public static void setHeadStandMsg(AbstractFormPlugin plugin, IDataModel dataModel){

        // 查询 考试申报单
        Label cerapplyLabel = plugin.getControl("cerapplyview");
        // The label is fetched before the null check, so with no linked application nothing is
        // written and all three display fields keep their earlier contents.
        DynamicObject  dataEntity = dataModel.getDataEntity();

        DynamicObject cerApply = dataEntity.getDynamicObject("cerapply");
        if (cerApply == null) {
            return;
        }
        cerapplyLabel.setText(cerApply.getString("billno"));
        //证书标准
        dataModel.setValue("cerstandview",
                cerApply.get("cerstand"));
        //证书等级
        Label cerLevelLabel = plugin.getControl("cerlevelview");
        // cerlevel.name reads the name through the reference path from the application's level
        // field.
        cerLevelLabel.setText(cerApply.getString("cerlevel.name"));

    }

    /**
     * 过滤符合申诉条件的申报单
     *
     * @param curApplyIds
     * @param employeeId
     * @return
     */
    public static List<QFilter> filterEmpCerApply(List<Long> curApplyIds, Long employeeId) {

        EmpAppealApplicationService empAppealApplicationService = new EmpAppealApplicationService();

        List<QFilter> filters = new ArrayList<>(4);
        // 查询该员工的申诉单
        DynamicObject[] dynamicObjects =
                empAppealApplicationService.queryAppealByEmployeeId(String.join(",", "cerapply", "appealstatus"), employeeId);
        // 需要排除的申报单
        List<Long> idList = Arrays.stream(dynamicObjects)
                .filter(appealBill -> EmpAppealStatusEnum.SUBMIT_NO.getNumber().equals(appealBill.getString("appealstatus")) || EmpAppealStatusEnum.APPEAL_IN.getNumber()
                        .equals(appealBill.getString("appealstatus")) || EmpAppealStatusEnum.APPEAL_DONE.getNumber().equals(appealBill.getString("appealstatus"))
                        || EmpAppealStatusEnum.APPEAL_TERMINATE.getNumber().equals(appealBill.getString("appealstatus")))
                .map(appealBill -> appealBill.getLong("cerapply.id")).collect(Collectors.toList());

        // The exclusion is added only for a non-empty list, so an employee without blocking
        // appeals gets no id restriction here.
        if (!CollectionUtils.isEmpty(idList)) {
            filters.add(new QFilter("id", "not in", idList));
        }
        // 排除已选择申报单
        if (HRCollUtil.isNotEmpty(curApplyIds)) {
            // A null or empty selection adds nothing.
            filters.add(new QFilter("id", "not in", curApplyIds));
        }
        // These three filters are always added: the employee must own the application, its result
        // must be CER_NOPASS, and its appeal result must not be APPEAL_RESULT_APPROVE. Example:
        // failed applications 1, 2 and 3, where 2 has an APPEAL_IN appeal and 3 is already
        // selected, leave only 1.
        filters.add(new QFilter("employee.id", "=", employeeId));
        filters.add(new QFilter("cerresult", "=", CerResultEnum.CER_NOPASS.getNumber()));

        filters.add(new QFilter("appealresult", "!=", AppealResultEnum.APPEAL_RESULT_APPROVE.getNumber()));

        return filters;
    }

    /**
     * 显示申诉回复材料
     * @param plugin
     * @param applyId
     * @param controlMap
     */
    public static void showAppealResolution(AbstractFormPlugin plugin, long applyId, Map<String, String> controlMap) {

        // The record shown by the form is the one read; applyId is used only for the judge lookup.
        IFormView formView = plugin.getView();
        DynamicObject  dataEntity = formView.getModel().getDataEntity();

        //申诉处理人
        Object bosResoerRaw = dataEntity.get("resoluteuser");
        // Any value that is not a DynamicObject, null included, counts as no handler.
        DynamicObject bosUserObj = bosResoerRaw instanceof DynamicObject ? (DynamicObject) bosResoerRaw : null;

        // Both start empty, so a missing handler and an unresolved one take the same later path.
        String name = "";
        String number = "";
        if(bosUserObj != null) {
            //申诉处理人
            Map<String, String> judgeInfo = new ArrangeApplicationService().getJudgeInfo(applyId, bosUserObj, "APP");
            // getJudgeInfo is called in APP mode, and its result is read by the keys name and
            // number.
            name = judgeInfo.get("name");
            number = judgeInfo.get("number");

        }
        //兼容数据问题
        if (HRStringUtils.isEmpty(name)) {
            // Fallback for an empty name: with a non-zero stored user id, the appeal record is
            // re-read by its primary key to get the handler's name and number directly.
            long resoUserId = dataEntity.getLong("resoluteuser.id");
            if(resoUserId != 0L){
                DynamicObject appealArrange = IAppealArrangeApplicationService.getInstance().queryOne(String.join(",",
                        "resoluteuser.name", "resoluteuser.number"), dataEntity.getPkValue());
                if (appealArrange != null) {

                    DynamicObject resoUser = appealArrange.getDynamicObject("resoluteuser");
                    // If either level is null, name and number keep what the first lookup gave.
                    if(resoUser != null){
                        name = resoUser.getString("name");
                        number = resoUser.getString("number");
                    }
                }
            }
        }

        // The label is set when either part is present. CommUtils.appendStr is given the name, a
        // space and the number.
        if (HRStringUtils.isNotEmpty(name) || HRStringUtils.isNotEmpty(number)) {
            String handler = CommUtils.appendStr(name,  " ", number);
            CommonUtils.setLableVal(controlMap.get("handler"), handler,formView);

            // Only the name is cached, and only when the label was written.
            formView.getPageCache().put("currentResoerName", name);
        }

        // 设置回复信息flex的样式
        CerApplyFormService.dynamicSetColor(plugin, null, null,
                "eyJ0eXBlIjowLCJjb250ZW50IjoiJCB7XG4gIGJveC1zaGFkb3c6IDBweCAxcHggOHB4IDFweCByZ2JhKDIyNiwyMzEsMjM5LDEpO1xufVxuIn0=",
                controlMap.get("resultflex"));

        //显示变更申诉受理人按钮
        formView.setVisible(Boolean.TRUE,"changeresoer");
    }


}
