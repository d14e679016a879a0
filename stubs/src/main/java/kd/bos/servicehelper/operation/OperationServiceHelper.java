// Stand-in for the host platform's operation service.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * "save" writes the objects into the store (new ones get ids). Any other operation is recorded,
 * one store record of "op_record" per object: operation, entitynum, dataid, operator, optime,
 * variables (the option's variables as text).
 * The operation's validators answer from store records of "bos_opvalidation" (operation,
 * entitynum, dataid, message): an object named there fails with that message and is skipped.
 * With option variable "onlyvalidate" = "true" only the validators run.
 */
public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] objs,
                                                 OperateOption option) {
        OperationResult result = new OperationResult();
        if (objs == null || objs.length == 0) {
            return result;
        }
        List<DynamicObject> valid = new ArrayList<>();
        for (DynamicObject obj : objs) {
            DynamicObject[] errors = obj.getPkValue() == null ? new DynamicObject[0]
                    : new HRBaseServiceHelper("bos_opvalidation").query("message", new QFilter[]{
                            new QFilter("operation", "=", operationKey), new QFilter("entitynum", "=", entityNumber),
                            new QFilter("dataid", "=", obj.getPkValue())});
            for (DynamicObject error : errors) {
                result.addErrorInfo(new OperateErrorInfo(obj.getPkValue(), error.getString("message")));
            }
            if (errors.length == 0) {
                valid.add(obj);
            }
        }
        objs = valid.toArray(new DynamicObject[0]);
        if (objs.length == 0 || (option != null && "true".equals(option.getVariableValue("onlyvalidate")))) {
            for (DynamicObject obj : objs) {
                result.getSuccessPkIds().add(obj.getPkValue());
            }
            return result;
        }
        if ("save".equals(operationKey)) {
            new HRBaseServiceHelper(entityNumber).save(objs);
        } else {
            HRBaseServiceHelper records = new HRBaseServiceHelper("op_record");
            Date now = new Date();
            DynamicObject[] rows = new DynamicObject[objs.length];
            for (int i = 0; i < objs.length; i++) {
                DynamicObject row = records.generateEmptyDynamicObject();
                row.set("operation", operationKey);
                row.set("entitynum", entityNumber);
                row.set("dataid", objs[i].getPkValue());
                row.set("operator", RequestContext.get().getCurrUserId());
                row.set("optime", now);
                row.set("variables", option == null ? "" : String.valueOf(option.getVariables()));
                rows[i] = row;
            }
            records.save(rows);
        }
        for (DynamicObject obj : objs) {
            result.getSuccessPkIds().add(obj.getPkValue());
        }
        return result;
    }
}
