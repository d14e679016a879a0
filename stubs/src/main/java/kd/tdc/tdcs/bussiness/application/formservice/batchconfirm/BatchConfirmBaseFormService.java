// Replacement for the talent-development batch confirm base. A list plug-in calls
// validateSelection from beforeDoOperation of an operation not yet confirmed: the selected rows
// go through the operation with option "onlyvalidate" = "true" (validators only, nothing
// written); with no failure the all-success hook decides, with some failures the some-fail hook
// decides, with all rows failing the errors are shown and the operation is refused.
// A true return means: cancel the operation (refused, or a confirm page took over).
package kd.tdc.tdcs.bussiness.application.formservice.batchconfirm;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public abstract class BatchConfirmBaseFormService {

    public boolean validateSelection(FormOperate operate, AbstractFormPlugin formPlugin) {
        Object[] pks = operate.getListSelectedData().getPrimaryKeyValues();
        if (pks.length == 0) {
            return true;
        }
        DynamicObject[] rows = new HRBaseServiceHelper(operate.getEntityId())
                .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", pks)});
        OperateOption option = OperateOption.create();
        option.setVariableValue("onlyvalidate", "true");
        OperationResult result = OperationServiceHelper.executeOperate(operate.getOperateKey(),
                operate.getEntityId(), rows, option);
        // Failed rows are the selected keys named by at least one message.
        Set<String> failedPks = result.getAllErrorOrValidateInfo().stream()
                .map(IOperateInfo::getPkValue).map(String::valueOf).collect(Collectors.toSet());
        int allRowsSize = pks.length;
        int failSize = (int) Arrays.stream(pks).map(String::valueOf).filter(failedPks::contains).count();
        if (failSize == 0) {
            return handleValidateResultForAllSuccess(result, operate, formPlugin);
        }
        if (failSize == allRowsSize) {
            String message = result.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getMessage)
                    .collect(Collectors.joining(System.lineSeparator()));
            formPlugin.getView().showErrorNotification(message);
            return true;
        }
        return handleValidateResultForSomeFail(result, operate, allRowsSize, failSize, formPlugin);
    }

    // Default: every row is valid, the operation goes on.
    protected boolean handleValidateResultForAllSuccess(OperationResult operationResult, FormOperate operate,
                                                        AbstractFormPlugin formPlugin) {
        return false;
    }

    // Default: some rows are invalid, the operation is refused.
    protected boolean handleValidateResultForSomeFail(OperationResult operationResult, FormOperate operate,
                                                      int allRowsSize, int failSize, AbstractFormPlugin formPlugin) {
        return true;
    }
}
