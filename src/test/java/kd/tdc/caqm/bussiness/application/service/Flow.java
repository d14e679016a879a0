package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.save;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Inputs the workflow host keeps for a certification flow, and read-backs of what it recorded. */
final class Flow {
    private Flow() {
    }

    /** A running process for the bill, on a scheme giving each node entity the hours that follow it. */
    static void workflow(long billId, Object... nodeAndSla) {
        save("wf_procinst", "businesskey", String.valueOf(billId), "entitynumber", "caqm_cerapplybill",
                "procnumber", "cerflow", "procversion", "2", "state", "running");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_actscheme");
        DynamicObject scheme = helper.generateEmptyDynamicObject();
        scheme.set("number", "cerflow");
        scheme.set("version", "2");
        for (int i = 0; i < nodeAndSla.length; i += 2) {
            DynamicObject act = scheme.getDynamicObjectCollection("actschemeentry").addNew()
                    .getDynamicObjectCollection("actinfo").addNew();
            act.set("actbizobj", save("bos_entityobject", "number", nodeAndSla[i]));
            act.set("sla", nodeAndSla[i + 1]);
        }
        helper.saveOne(scheme);
    }

    static long task() {
        return save("hrcs_activityins", "taskstatus", "pending");
    }

    static long user(long employeeId) {
        long user = save("bos_user", "name", "u" + employeeId);
        save("tdcs_empuserrel", "employee", employeeId, "user", user);
        return user;
    }
}
