/*
 * Supplies the header parameters for the arrangement form and passes permission and SLA queries on
 * to IAppealArrangeApplicationService. buildCustomParams reads arrangestatus from the form's data
 * entity. It turns that value into a colour code through matchStatus and into a display name
 * through AppealArrangeStatusEnum. It writes both into the caller's map, which it changes in place
 * and returns.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.PremInfoInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.appeal.AppealArrangeStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * <p>安排申请 表单构建切面服务</p>
 */
public class AppealArrangeApplicationService implements IHeadFormInterface, PremInfoInterface, SlaInterface {

    private static final Log logger = LogFactory.getLog(AppealArrangeApplicationService.class);

    /**
     * 重写表单参数
     */
    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        DynamicObject bill = view.getModel().getDataEntity();

        String billStatus = bill.getString("arrangestatus");

        String headTipStatus = matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        // An empty status is shown as "-" without an enum lookup.
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-" : AppealArrangeStatusEnum.getEnumNameByVal(billStatus));

        customParams.put("billtypename", CommUtils.getBillName(billPageId));

        // actvstatus is always set to an empty string here, which replaces any value the caller
        // had already put in the map.
        customParams.put("actvstatus", "");

        return customParams;
    }

    /**
     * Maps a status number to a header colour code: START_NO gives 10, EXAMINE_IN and RESO_IN both
     * give 20, HAS_DONE gives 30 and APPEAL_TERMINATE gives 40. Any other value, including null,
     * gives an empty string. The checks are separate ifs, so when two enum numbers match, the last
     * match wins.
     */
    @Override
    public String matchStatus(String billStatus) {

        String status = "";

        if (AppealArrangeStatusEnum.START_NO.getNumber().equals(billStatus)) {
            status = "10";
        }

        if (AppealArrangeStatusEnum.EXAMINE_IN.getNumber().equals(billStatus)) {
            status = "20";
        }

        if (AppealArrangeStatusEnum.RESO_IN.getNumber().equals(billStatus)) {
            status = "20";
        }

        if (AppealArrangeStatusEnum.HAS_DONE.getNumber().equals(billStatus)) {
            status = "30";
        }

        if (AppealArrangeStatusEnum.APPEAL_TERMINATE.getNumber().equals(billStatus)) {
            status = "40";
        }

        return status;
    }

    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        return IAppealArrangeApplicationService.getInstance().queryByPermInfo(selectProperties, infoBo);
    }

    /**
     * SLA lookups by bill number go to the interface's shared instance, not to a domain service.
     */
    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        return IAppealArrangeApplicationService.getInstance().querySlaByBillno(selectProperties, billnos);
    }
}
