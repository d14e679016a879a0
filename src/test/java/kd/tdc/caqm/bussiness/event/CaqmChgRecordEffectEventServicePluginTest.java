/*
 * Checks that handling a change-record event rewrites examiner and resolver names on exam
 * schedules and appeal arrangements from the employees' current records. Setup saves Alice and Bob
 * with new names and numbers, plus a user for Bob linked to his employee through tdcs_empuserrel.
 * Each bill gets three examiner rows and a semicolon-joined examiner text. After the event names
 * two change records by id, the bills are read back and every row is compared.
 */
package kd.tdc.caqm.bussiness.event;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.model.EntityEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class CaqmChgRecordEffectEventServicePluginTest {
    private long alice;
    private long bob;
    private long bobUser;

    @BeforeEach
    void people() {
        DataStore.clear();
        alice = save("hrpi_employee", "name", "Alice New", "empnumber", "A-002");
        bob = save("hrpi_employee", "name", "Bob New", "empnumber", "B-002");
        bobUser = save("bos_user", "name", "bob");
        // Bob's examiner row and the arrangement's resolver name only bobUser, so the refreshed
        // Bob names asserted later depend on this user-to-employee link.
        save("tdcs_empuserrel", "employee", bob, "user", bobUser);
    }

    /**
     * Adds one examiner row that names the person by employee id or by user id; a 0 leaves that
     * reference empty. examernum starts as "old" so the assertions can tell refreshed rows from
     * untouched ones.
     */
    private static void examiner(DynamicObject bill, long employee, long user, String name) {
        DynamicObject row = bill.getDynamicObjectCollection("examerentity").addNew();
        row.set("examemployee", employee);
        row.set("entityexamerbosuser", user);
        row.set("examername", name);
        row.set("examernum", "old");
    }

    /**
     * Saves a bill with three examiner rows taken from examiners in order: the first by employee,
     * the second by user, the third by employee, so examiners needs at least three values. The
     * resolver id goes under resolverField, its display text under textField starts as "old
     * resolver", and the saved id is returned.
     */
    private long bill(String entity, String resolverField, long resolver, String textField, long... examiners) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject bill = helper.generateEmptyDynamicObject();
        examiner(bill, examiners[0], 0, "Alice Old");
        examiner(bill, 0, examiners[1], "Bob Old");
        examiner(bill, examiners[2], 0, "Carol");
        bill.set("examertxt", "Alice Old;Bob Old;Carol");
        bill.set(resolverField, resolver);
        bill.set(textField, "old resolver");
        return (Long) helper.saveOne(bill);
    }

    /**
     * Rows 0 and 1 are Alice and Bob, whose change records are in the event, so they take the new
     * name and number. Row 2 is Carol, who has no change record, so her number stays "old". The
     * joined text must be rebuilt in row order.
     */
    private static void assertRefreshed(String entity, long id, String textField, String resolverName) {
        DynamicObject bill = new HRBaseServiceHelper(entity).queryOne("id", id);
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("examerentity");
        assertEquals("Alice New", rows.get(0).getString("examername"));
        assertEquals("A-002", rows.get(0).getString("examernum"));
        assertEquals("Bob New", rows.get(1).getString("examername"));
        assertEquals("B-002", rows.get(1).getString("examernum"));
        assertEquals("Carol", rows.get(2).getString("examername"));
        assertEquals("old", rows.get(2).getString("examernum"));
        assertEquals("Alice New;Bob New;Carol", bill.getString("examertxt"));
        assertEquals(resolverName, bill.getString(textField));
    }

    @Test
    void refreshesExaminerAndResolverNamesOnSchedulesAndAppealArrangements() {
        long carol = save("hrpi_employee", "name", "Carol", "empnumber", "C-001");
        // The schedule names its resolver by employee (alice) and the arrangement by user
        // (bobUser). The third bill involves only Carol, so nothing on it should change.
        long schedule = bill("caqm_examschedule", "empresoer", alice, "resoertxt", alice, bobUser, carol);
        long arrange = bill("caqm_appealarrange", "resoluteuser", bobUser, "resortxt", alice, bobUser, carol);
        long untouched = bill("caqm_examschedule", "empresoer", carol, "resoertxt", carol, 0, carol);
        long aliceChange = save("tdcs_chgrecord", "employee", alice);
        long bobChange = save("tdcs_chgrecord", "employee", bob);

        // The event's business keys are the change-record ids turned into strings.
        new CaqmChgRecordEffectEventServicePlugin().handleEvent(new EntityEvent(
                Arrays.asList(String.valueOf(aliceChange), String.valueOf(bobChange))));

        assertRefreshed("caqm_examschedule", schedule, "resoertxt", "Alice New");
        assertRefreshed("caqm_appealarrange", arrange, "resortxt", "Bob New");
        // Carol's schedule keeps its old resolver text because none of its people had a change
        // record.
        assertEquals("old resolver", new HRBaseServiceHelper("caqm_examschedule").queryOne("id", untouched).getString("resoertxt"));
    }
}
