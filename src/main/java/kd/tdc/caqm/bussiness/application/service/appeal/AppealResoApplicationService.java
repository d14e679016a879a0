/*
 * Supplies the bill header of an appeal resolution form. buildCustomParams reads appealresostatus
 * from the form's data entity. It then puts the colour code from matchStatus, the status display
 * name and the bill type name into the caller's map, which it returns.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.common.enums.appeal.AppealResoStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

public class AppealResoApplicationService implements IHeadFormInterface {

    private static final Log logger = LogFactory.getLog(AppealResoApplicationService.class);

    /**
     * 单据头代办提醒组装
     */
    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        // The status shown is "-" when appealresostatus is empty, and the enum's display name
        // otherwise.
        DynamicObject bill = view.getModel().getDataEntity();
        //组装单据头提醒状态
        String billStatus = bill.getString("appealresostatus");
        String headTipStatus = matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        //单据状态
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-" : AppealResoStatusEnum.getEnumNameByVal(billStatus));
        customParams.put("billtypename", CommUtils.getBillName(billPageId));
        return customParams;
    }

    /**
     * 单据头颜色组装
     */
    @Override
    public String matchStatus(String billStatus) {
        // The checks are independent and the last match wins. A null or unknown status gives the
        // empty string; RESOLUTION_STOP gives 40.
        String status = "";
        if (AppealResoStatusEnum.RESOLUTION_NO.getNumber().equals(billStatus)) {
            status = "10";
        }
        if (AppealResoStatusEnum.RESOLUTION_DONE.getNumber().equals(billStatus)) {
            status = "30";
        }
        if (AppealResoStatusEnum.RESOLUTION_STOP.getNumber().equals(billStatus)) {
            status = "40";
        }
        return status;
    }
}
