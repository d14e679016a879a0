package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.actScheme;
import static kd.tdc.caqm.Records.save;

/** Inputs the workflow host keeps for a certification flow, and read-backs of what it recorded. */
final class Flow {
    private Flow() {
    }

    /** A running process for the bill, on a scheme giving each node entity the hours that follow it. */
    static void workflow(long billId, Object... nodeAndSla) {
        save("wf_procinst", "businesskey", String.valueOf(billId), "entitynumber", "caqm_cerapplybill",
                "procnumber", "cerflow", "procversion", "2", "state", "running");
        actScheme(nodeAndSla);
    }

    static long task() {
        return save("hrcs_activityins", "taskstatus", "10");
    }

    static long user(long employeeId) {
        long user = save("bos_user", "name", "u" + employeeId);
        save("tdcs_empuserrel", "employee", employeeId, "user", user);
        return user;
    }
}
