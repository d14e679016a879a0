/*
 * Tests apply-bill queries by plan, standard, status and org, which count only bills marked "1" as
 * employee certification. It also tests the in-workflow check for an employee and standard, the
 * lookup by bill number, and how plan material rows and apply attachment rows become maps.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.application.service.ApplyApplicationService;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;

class ApplyDomainServiceTest {
    /**
     * Fixed plan, org and employee ids shared by every apply that the helper saves.
     */
    private static final long PLAN = 1L;
    private static final long ORG = 2L;
    private static final long EMP = 3L;

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves an apply for a plan and standard with a status and an employee-certification flag. The
     * org and employee are always ORG and EMP.
     */
    private static long apply(long plan, long stand, CerStatusEnum status, String empcer) {
        return save("caqm_cerapplybill", "cerplan", plan, "cerstand", stand, "cerstatus", status.getNumber(),
                "isempcer", empcer, "adminorghis", ORG, "employee", EMP);
    }

    @Test
    void appliesOfAPlanBySelectedStandardsStatusesAndOrgsLeavingEmployeeCertificationsOut() {
        long stand = save("caqm_qualistd", "name", "S");
        long otherStand = save("caqm_qualistd", "name", "T");
        long in = apply(PLAN, stand, CerStatusEnum.CER_IN, "1");
        long done = apply(PLAN, stand, CerStatusEnum.CER_DONE, "1");
        long stopped = apply(PLAN, stand, CerStatusEnum.CER_TERMINATE, "1");
        // The bill with flag "2", the one on another standard and the one on plan 9 are the cases
        // that must be excluded by flag, standard and plan.
        apply(PLAN, stand, CerStatusEnum.CER_IN, "2");
        apply(PLAN, otherStand, CerStatusEnum.CER_IN, "1");
        apply(9L, stand, CerStatusEnum.CER_IN, "1");
        ApplyApplicationService service = new ApplyApplicationService();

        // In-progress and done applies match, but the terminated one does not, even though it has
        // the same plan and standard.
        assertEquals(set(in, done), ids(service.queryApplyByScheduleIdAndStandIds("id", PLAN, asList(stand))));
        // The plan has five applies, and the count helper is expected to report 3 of them.
        assertEquals(3, CerApplyQueryHelper.countApplyBySchedule(PLAN));
        // Filtering by the terminate status and ORG gives only the stopped apply.
        assertEquals(set(stopped), ids(service.queryApplyByScheduleCerStatus("id", PLAN,
                asList(CerStatusEnum.CER_TERMINATE.getNumber()), asList(ORG))));
        // An in-progress apply exists for EMP on otherStand, so that standard counts as being in
        // workflow.
        assertTrue(service.checkCreApplyIsInWorkFlow(EMP, otherStand));
        long doneStand = save("caqm_qualistd", "name", "U");
        apply(9L, doneStand, CerStatusEnum.CER_DONE, "1");
        // A standard whose only apply is done is not in workflow.
        assertFalse(service.checkCreApplyIsInWorkFlow(EMP, doneStand));
        long numbered = save("caqm_cerapplybill", "billno", "N1");
        // A bill number that matches no apply is ignored, not an error.
        assertEquals(set(numbered), ids(new ApplyDomainService().queryByBillno("id", asList("N1", "N2"))));
    }

    @Test
    void materialRowsOfThePlanAndAttachmentRowsOfTheApplyBecomeMaps() {
        long material = save("caqm_cermaterial", "name", "M");
        // The plan is built but never saved. The material rows are read from the object that is
        // passed in.
        DynamicObject plan = new HRBaseServiceHelper("caqm_cerplan").generateEmptyDynamicObject();
        DynamicObject row = plan.getDynamicObjectCollection("entryentity").addNew();
        row.set("materialname", "Diploma");
        row.set("materialid", material);
        row.set("attachname", "tpl.docx");
        HRBaseServiceHelper applies = new HRBaseServiceHelper("caqm_cerapplybill");
        DynamicObject bill = applies.generateEmptyDynamicObject();
        DynamicObject attach = bill.getDynamicObjectCollection("entryentity").addNew();
        attach.set("materialid", material);
        attach.set("attachname", "mine.pdf");
        long applyId = (Long) applies.saveOne(bill);
        ApplyApplicationService service = new ApplyApplicationService();

        Map<String, Object> fromPlan = service.selectMaterialsData(plan).get(0);
        // The plan row fields map to cermaterial, materialid and templatename.
        assertEquals(asList("Diploma", material, "tpl.docx"), asList(fromPlan.get("cermaterial"),
                fromPlan.get("materialid"), fromPlan.get("templatename")));
        List<Map<String, Object>> attachments = service.selectApplyAttachData(applyId);
        assertEquals(1, attachments.size());
        assertEquals(asList(material, "mine.pdf"), asList(attachments.get(0).get("materialid"),
                attachments.get(0).get("attachname")));
        // An apply id that has no bill gives an empty list.
        assertTrue(service.selectApplyAttachData(99L).isEmpty());
    }
}
