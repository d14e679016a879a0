/*
 * Checks the lookups and saves of EmpAppealApplicationService on employee appeal bills. Four
 * appeals are stored across two applies and two employees, with different statuses and creation
 * times, including one with no status. The test asserts ordering by creation time, filtering by
 * status, apply, employee and ids, then saves a status change and a refusal opinion and reads them
 * back.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.tdc.caqm.common.enums.appeal.EmpAppealStatusEnum;

class EmpAppealApplicationServiceTest {

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void findsTheAppealsOfAppliesAndEmployeesAndSavesTheirChanges() {
        String in = EmpAppealStatusEnum.APPEAL_IN.getNumber();
        long applyA = save("caqm_cerapplybill", "billno", "A");
        long applyB = save("caqm_cerapplybill", "billno", "B");
        // createtime 1000 against 2000 ms decides the order of the apply lookup below.
        long older = save("caqm_cerappealbill", "cerapply", applyA, "employee", 41L, "appealstatus", in,
                "createtime", new Date(1000L));
        long newer = save("caqm_cerappealbill", "cerapply", applyA, "employee", 41L,
                "appealstatus", EmpAppealStatusEnum.APPEAL_DONE.getNumber(), "createtime", new Date(2000L));
        long other = save("caqm_cerappealbill", "cerapply", applyB, "employee", 42L, "appealstatus", in);
        // an appeal without a status is not yet one of the employee's appeals
        save("caqm_cerappealbill", "cerapply", applyB, "employee", 41L);
        EmpAppealApplicationService service = new EmpAppealApplicationService();

        DynamicObject[] byApply = service.queryAppealByApplybillId("id", applyA);
        // Newest first: the 2000 ms appeal comes before the 1000 ms one.
        assertEquals(newer, byApply[0].getLong("id"));
        assertEquals(older, byApply[1].getLong("id"));
        // Only APPEAL_IN appeals of the given applies: the done one and the one without a status
        // are left out.
        assertEquals(set(older, other), ids(service.queryInProcessAppealByApplyIds("id", Arrays.asList(applyA, applyB))));
        // Employee 41 has three appeals, but the one without a status is not returned.
        assertEquals(set(older, newer), ids(service.queryAppealByEmployeeId("id", 41L)));
        assertEquals(set(older, other), ids(service.queryAppealByIds("id", Arrays.asList(older, other))));

        DynamicObject appeal = service.queryOneById("id,appealstatus", older);
        appeal.set("appealstatus", EmpAppealStatusEnum.APPEAL_TERMINATE.getNumber());
        // updateOne and updateDates must both persist the changed field, as the reads of the
        // stored bills show.
        service.updateOne(appeal);
        DynamicObject second = service.queryOneById("id,refuseopinion", other);
        second.set("refuseopinion", "late");
        service.updateDates(new DynamicObject[] {second});

        assertEquals("40", read("caqm_cerappealbill", older).getString("appealstatus"));
        assertEquals("late", read("caqm_cerappealbill", other).getString("refuseopinion"));
    }
}
