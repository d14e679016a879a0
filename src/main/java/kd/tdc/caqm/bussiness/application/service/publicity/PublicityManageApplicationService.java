/*
 * Builds the status header for the publicity bill form directly from the bill's own
 * publicitystatus. It maps bill-level statuses to the shared tip codes, with no database lookup.
 * Unlike the result-level header, it has no "10" code, and a rejected bill maps to "40".
 */
package kd.tdc.caqm.bussiness.application.service.publicity;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.common.constants.publicity.PublicityConstants;
import kd.tdc.caqm.common.enums.certificate.PublicBillStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * 公示信息：头部页面服务类
 */
public class PublicityManageApplicationService implements IHeadFormInterface, PublicityConstants {

    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        DynamicObject dataEntity = view.getModel().getDataEntity();
        // The status comes straight from the form's entity, so the header shows unsaved edits as
        // well.
        String billStatus = dataEntity.getString("publicitystatus");
        String headTipStatus = this.matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        // Display names come from the bill-level status enum, not the result-level one. An empty
        // status is shown as "-".
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-" : PublicBillStatusEnum.getEnumNameByVal(billStatus));
        return customParams;
    }

    @Override
    public String matchStatus(String billStatus) {
        // Statuses outside the three checked groups, including null, give "". A later matching
        // check overwrites an earlier one.
        String status = "";

        if (CommUtils.anyMatchStr(billStatus, PublicBillStatusEnum.PUBLICITY_DOING.getNumber(), PublicBillStatusEnum.TIME_NOT_UP.getNumber())) {
            // 公示中、公示时间未到
            status = "20";
        }
        if (CommUtils.anyMatchStr(billStatus, PublicBillStatusEnum.PUBLICITY_DONE.getNumber())) {
            // 公示完成
            status = "30";
        }

        // A REJECTION bill maps to "40", the same code the result-level header uses for a
        // terminated result.
        if (CommUtils.anyMatchStr(billStatus, PublicBillStatusEnum.REJECTION.getNumber())) {
            // 公示未通过
            status = "40";
        }
        return status;
    }

}
