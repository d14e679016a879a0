// Stand-in for the host platform's print service. A job is recorded in the store as one
// "bos_printtask" record (formid, tplid, pageid, printtype, exptype, printlang, billids) and its
// exported file as one "bos_printattach" record (task, filename, exptype). Every task needs a
// template and bills that exist in the store.
package kd.bos.print.service;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.DataStore;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.service.PrtAttach;

public class BosPrintServiceHelper {

    public static PrtAttach execPrint(PrintWork work) {
        List<String> billIds = new ArrayList<>();
        for (PrintTask task : work.getTasks()) {
            if (task.getMetadata() == null) {
                throw new KDException(new ErrorCode("print.template", "Print template not found: {0}"), task.getTplId());
            }
            for (Object pk : task.getPkIds()) {
                if (DataStore.findById(pk) == null) {
                    throw new KDException(new ErrorCode("print.bill", "Bill to print not found: {0}"), String.valueOf(pk));
                }
                billIds.add(String.valueOf(pk));
            }
        }
        PrintTask first = work.getTasks().isEmpty() ? new PrintTask() : work.getTasks().get(0);
        DynamicObject task = new DynamicObject(DynamicObjectType.of("bos_printtask"));
        task.set("formid", first.getFormId());
        task.set("tplid", first.getTplId());
        task.set("pageid", work.getPageId());
        task.set("printtype", first.getPrintType());
        task.set("exptype", work.getExpType());
        task.set("printlang", work.getPrintLang());
        task.set("billids", String.join(",", billIds));
        DataStore.save("bos_printtask", new DynamicObject[]{task});

        DynamicObject attach = new DynamicObject(DynamicObjectType.of("bos_printattach"));
        String fileName = first.getFormId() + "_" + billIds.stream().collect(Collectors.joining("_")) + "." + work.getExpType();
        attach.set("task", task.getPkValue());
        attach.set("filename", fileName);
        attach.set("exptype", work.getExpType());
        DataStore.save("bos_printattach", new DynamicObject[]{attach});

        PrtAttach result = new PrtAttach(task.getPkValue().toString());
        result.getAttachDetail().add(new PrtAttach.AttachDetail(attach.getPkValue().toString(), fileName));
        return result;
    }
}
