/*
 * Tests ApplyApplicationService on finished certification apply bills. Approval and rejection are
 * each expected to set the audit outcome and final status, record the current admin org version
 * and the position, and save the bill. A batch of result notices is expected to send one message
 * per bill whose employee has a user, with the template and form chosen by pass or fail.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.CerAuditResultEnum;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;

class ApplyApplicationServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Each bill starts in progress at the resolution stage with a pass result and isoverdue "1",
     * so the changes made by approval or rejection show up.
     */
    private static long apply(long department, long position) {
        return save("caqm_cerapplybill", "cerstatus", CerStatusEnum.CER_IN.getNumber(),
                "actvstatus", ActvStatusEnum.EXAMINE_RESOLUTION.getNumber(), "cerresult", CerResultEnum.CER_PASS.getNumber(),
                "isoverdue", "1", "department", department, "position", position);
    }

    @Test
    void approveAndDisapproveSetTheAuditOutcomeFillThePersonHistoryAndSave() {
        long department = save("haos_adminorghrf7", "name", "D");
        // Of the two versions under this department, only this one is current, and it is expected
        // in adminorghis.
        long departmentVersion = save("haos_adminorghrf7", "boid", department, "iscurrentversion", "1");
        save("haos_adminorghrf7", "boid", department, "iscurrentversion", "0");
        long position = save("hbpm_positionhr", "name", "P");
        ApplyApplicationService service = new ApplyApplicationService();

        long approved = apply(department, position);
        // 600 is expected back as the bill's modifier.
        service.setApplyApproveStatus(service.queryOne(approved), 600L);
        DynamicObject bill = read("caqm_cerapplybill", approved);
        assertEquals(CerAuditResultEnum.PASSED.getCode(), bill.getString("cerauditresult"));
        assertEquals(CerStatusEnum.CER_DONE.getNumber(), bill.getString("cerstatus"));
        assertEquals(600L, bill.getLong("modifier"));
        // Approval also marks the result as noticed, and fills the position history from the
        // position.
        assertTrue(bill.getBoolean("isresultnotice"));
        assertEquals(departmentVersion, bill.getLong("adminorghis"));
        assertEquals(position, bill.getLong("positionhis"));

        long rejected = apply(department, position);
        service.setApplyDisapproveStatus(service.queryOne(rejected));
        bill = read("caqm_cerapplybill", rejected);
        assertEquals(CerAuditResultEnum.NO_PASS.getCode(), bill.getString("cerauditresult"));
        assertEquals(CerStatusEnum.CER_TERMINATE.getNumber(), bill.getString("cerstatus"));
        // Rejection clears the result to "" and resets isoverdue to "0", on top of the NO_PASS
        // outcome and terminated status.
        assertEquals("", bill.getString("cerresult"));
        assertEquals("0", bill.getString("isoverdue"));
        assertEquals(departmentVersion, bill.getLong("adminorghis"));
    }

    @Test
    void resultNoticeGoesToEachBillWhoseEmployeeHasAUserPassAndFailToTheirOwnForms() {
        long passEmp = save("hrpi_employee", "name", "A");
        long failEmp = save("hrpi_employee", "name", "B");
        // The ids Flow.user returns are the receivers later expected on the messages.
        long passUser = Flow.user(passEmp);
        long failUser = Flow.user(failEmp);
        long passed = save("caqm_cerapplybill", "employee", passEmp, "cerresult", CerResultEnum.CER_PASS.getNumber());
        long failed = save("caqm_cerapplybill", "employee", failEmp, "cerresult", CerResultEnum.CER_NOPASS.getNumber());
        // Employee C gets no user, so no message is expected for this bill.
        save("caqm_cerapplybill", "employee", save("hrpi_employee", "name", "C"),
                "cerresult", CerResultEnum.CER_PASS.getNumber());

        // A null filter passes every apply bill to the batch.
        new ApplyApplicationService().batchSendMessages(new HRBaseServiceHelper("caqm_cerapplybill").query("id", null));

        // Ordering by id puts the pass message before the fail one, matching the order the bills
        // were saved in.
        DynamicObject[] sent = new HRBaseServiceHelper("msg_message").query("id", null, "id asc");
        assertEquals(2, sent.length);
        assertNotice(sent[0], passed, passUser, "caqm_cersucceedresult", "caqm_result_approve");
        assertNotice(sent[1], failed, failUser, "caqm_cerfailresult", "caqm_result_disapprove");
    }

    private static void assertNotice(DynamicObject msg, long billId, long userId, String form, String template) {
        assertEquals(billId, msg.getLong("bizdataid"));
        assertEquals(template, msg.getString("templatenumber"));
        assertEquals(userId, msg.getDynamicObjectCollection("receivers").get(0).getLong("userid"));
        // The link must name the form and end with formPkId set to the bill id.
        assertTrue(msg.getString("contenturl").matches(".*" + form + ".*formPkId=" + billId));
    }
}
