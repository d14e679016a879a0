/*
 * Builds the header parameters for the appeal deal-result form and passes permission queries on to
 * IAppealDealApplicationService. getColorAndWord chooses a label number from the current result or
 * from the linked appeal's statuses, and matchStatus turns that label into a colour code. Both go
 * into the caller's map, which is changed in place. The method also adds the bill name, the
 * appeal's refusal opinion, the deal user and time. When the bill links an appeal, it adds that
 * appeal's activity status name, read fresh through IEmpAppealApplicationService.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.application.service.empappeal.IEmpAppealApplicationService;
import kd.tdc.caqm.bussiness.application.service.workBench.PremInfoInterface;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealDealLabelEnum;
import kd.tdc.caqm.common.enums.appeal.AppealDealStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealResoResultEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * <p>不服申诉-处理结果申请 表单构建切面服务</p>
 */
public class AppealDealApplicationService implements IHeadFormInterface, PremInfoInterface {

    /**
     * 重写表单参数
     */
    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {

        DynamicObject bill = view.getModel().getDataEntity();

        // 处理结果按钮颜色+文字
        getColorAndWord(bill, customParams);

        customParams.put("billtypename", CommUtils.getBillName(billPageId));
        customParams.put("terreason", bill.get("cerappeal.refuseopinion"));

        Long cerAppealId = bill.getLong("cerappeal.id");
        // A missing or zero cerappeal.id skips the lookup, so actvstatus stays unset unless the
        // caller put it in the map.
        if (cerAppealId != null && cerAppealId.longValue() != 0) {
            // 静默显示，内部申诉的状态
            DynamicObject latestAppeal = IEmpAppealApplicationService.getInstance().queryAppealById("actvstatus",
                    cerAppealId);
            if (latestAppeal != null) {
                String actvStatus = latestAppeal.getString("actvstatus");
                // An empty activity status adds nothing, unlike the handler fields below, which
                // fall back to "-".
                if (!HRStringUtils.isEmpty(actvStatus)) {
                    customParams.put("actvstatus", AppealActvStatusEnum.getEnumNameByVal(actvStatus));
                }
            }
        }

        String handlerName = bill.getString("dealuser.name");
        String handlerNum = bill.getString("dealuser.number");
        handlerName = CommonUtils.constructName(handlerName, handlerNum);
        customParams.put("handlername", HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
        customParams.put("handletime", bill.getDate("dealtime") == null ? "-" : bill.getDate("dealtime"));

        return customParams;
    }

    /**
     * 处理结果按钮颜色+文字
     */
    private void getColorAndWord(DynamicObject bill, Map<String, Object> customParams) {

        // Label precedence: a currappealresult of NO_PASS or PASS wins. Otherwise a SUBMIT_NO
        // dealstatus gives WAIT_DEAL, any other non-empty dealstatus reuses the appeal's
        // appealstatus as the label, and an empty dealstatus leaves no label. For example, a PASS
        // result gives APPEAL_PASS and colour 30 whatever the appeal statuses are.
        String appealStatus = bill.getString("cerappeal.appealstatus");

        String billStatus = bill.getString("cerappeal.dealstatus");

        String currAppealResult = bill.getString("currappealresult");

        String status = "";

        if (AppealResoResultEnum.NO_PASS.getNumber().equals(currAppealResult)) {
            status = AppealDealLabelEnum.APPEAL_NOPASS.getNumber();
        } else if (AppealResoResultEnum.PASS.getNumber().equals(currAppealResult)) {
            status = AppealDealLabelEnum.APPEAL_PASS.getNumber();
        } else {
            if (AppealDealStatusEnum.SUBMIT_NO.getNumber().equals(billStatus)) {
                status = AppealDealLabelEnum.WAIT_DEAL.getNumber();
            } else if (!HRStringUtils.isEmpty(billStatus)) {
                // appealstatus is used directly as a label number, so it gets a colour only when
                // it equals one of the AppealDealLabelEnum numbers that matchStatus checks.
                status = appealStatus;
            }
        }
        String headTipStatus = matchStatus(status);
        customParams.put("statusTip", headTipStatus);
        // With no label, status is shown as "-" and statusTip is an empty string.
        customParams.put("status", HRStringUtils.isEmpty(status) ? "-" : AppealDealLabelEnum.getEnumNameByVal(status));
    }

    /**
     * WAIT_DEAL gives 10, APPEAL_IN 20, APPEAL_PASS 30, APPEAL_STOP 40 and APPEAL_NOPASS 50.
     * Anything else, including an empty label, gives an empty colour flag.
     */
    @Override
    public String matchStatus(String status) {

        String colorFlag = "";

        if (AppealDealLabelEnum.WAIT_DEAL.getNumber().equals(status)) {
            colorFlag = "10";
        }
        if (AppealDealLabelEnum.APPEAL_IN.getNumber().equals(status)) {
            colorFlag = "20";
        }
        if (AppealDealLabelEnum.APPEAL_PASS.getNumber().equals(status)) {
            colorFlag = "30";
        }
        if (AppealDealLabelEnum.APPEAL_STOP.getNumber().equals(status)) {
            colorFlag = "40";
        }

        if (AppealDealLabelEnum.APPEAL_NOPASS.getNumber().equals(status)) {
            colorFlag = "50";
        }
        return colorFlag;
    }

    /**
     * Permission-filtered queries go straight to the shared IAppealDealApplicationService
     * instance.
     */
    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        return IAppealDealApplicationService.getInstance().queryByPermInfo(selectProperties, infoBo);
    }
}
