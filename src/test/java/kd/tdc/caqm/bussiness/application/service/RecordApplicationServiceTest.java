/*
 * Checks that RecordApplicationService.generate turns a certification apply into a process record.
 * The helpers build a standard whose requirement rows give the expiry, an in-progress apply for
 * one employee, and a lookup of the generated record by its applyid. The first test follows a
 * passed resolution: its result, opinion and item rows go onto the record, the employee's older
 * enabled records for the same standard are switched off, and the apply bill is marked done with
 * the record's end date. The second test covers how the end date is computed, how a publicity
 * change result overrides the outcome, and the pass-record queries.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.baseconfig.ExpiryDateUnitEnum;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ResolutionResultEnum;

class RecordApplicationServiceTest {
    /**
     * Employee id created fresh before each test; apply() and the pre-existing records in the
     * first test all point to it, so the disabling and pass-record lookups see one employee.
     */
    private long employee;

    @BeforeEach
    void clean() {
        // Empties the data store first so queries such as the pass-record count in the second test
        // only see rows saved by the current test.
        DataStore.clear();
        employee = save("hrpi_employee", "name", "E");
    }

    /** A standard whose level has the requirement row (unlimited flag, expiry, unit); returns {stand, level}. */
    private static long[] standard(boolean unlimited, Integer expiry, String unit) {
        long level = save("caqm_qualirankinfo", "name", "L1");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_qualistd");
        DynamicObject stand = helper.generateEmptyDynamicObject();
        // Decoy requirement row for a different level (level + 1000), added first and flagged
        // true; if the service took the first row instead of the one matching the apply's level,
        // the expected end dates would not come out.
        DynamicObject other = stand.getDynamicObjectCollection("qualirequireentity").addNew();
        other.set("qualirankinfoid", level + 1000);
        other.set("islimitexdate", true);
        DynamicObject row = stand.getDynamicObjectCollection("qualirequireentity").addNew();
        row.set("qualirankinfoid", level);
        // The flag passed as "unlimited" is written to islimitexdate; passing true yields the
        // fixed far-future end date asserted in the second test.
        row.set("islimitexdate", unlimited);
        // A null expiry is stored as a null amount, which the second test expects to produce no
        // end date at all.
        row.set("expirydate", expiry == null ? null : new BigDecimal(expiry));
        row.set("expirydateunit", unit);
        long standId = (Long) helper.saveOne(stand);
        // The requirement is also saved as its own caqm_qualirequireentity record, tied to the
        // standard through boid and to the level, with a newly saved assess form.
        save("caqm_qualirequireentity", "boid", standId, "qualirankinfoid", level, "assessform", save("caqm_assessform", "name", "F"));
        return new long[] {standId, level};
    }

    /**
     * Apply bill for the shared employee at the standard's level (stand[1]) in status CER_IN; the
     * generated record is later found through this bill's id.
     */
    private long apply(long[] stand) {
        return save("caqm_cerapplybill", "employee", employee, "cerstand", stand[0], "cerlevel", stand[1],
                "cerstatus", CerStatusEnum.CER_IN.getNumber(), "actvstatus", "50");
    }

    /**
     * Returns the single process record whose applyid is the given apply, which is how each test
     * reaches what generate wrote.
     */
    private static DynamicObject record(long applyId) {
        return new HRBaseServiceHelper("tdcs_cerprocessrecord").queryOne("id", new QFilter[] {new QFilter("applyid", "=", applyId)});
    }

    @Test
    void generateWritesTheRecordWithTheResolutionOutcomeDisablesOlderOnesAndClosesTheApply() {
        long[] stand = standard(false, 2, ExpiryDateUnitEnum.YEAR.getNumber());
        // Same employee and same standard, enabled and passed: generate is expected to switch this
        // one off.
        long older = save("tdcs_cerprocessrecord", "employee", employee, "cerstandid", stand[0], "isenable", "1",
                "cerresult", CerResultEnum.CER_PASS.getNumber());
        // Same employee but standard id stand[0] + 1, so it must stay enabled; this shows the
        // disabling is limited to the apply's standard.
        long otherStandard = save("tdcs_cerprocessrecord", "employee", employee, "cerstandid", stand[0] + 1, "isenable", "1",
                "cerresult", CerResultEnum.CER_PASS.getNumber());
        long applyId = apply(stand);
        // A passed resolution of the apply with an opinion and one item row; generate must copy
        // the result, opinion and item (31, "A") onto the record.
        HRBaseServiceHelper resoHelper = new HRBaseServiceHelper("caqm_cerresolution");
        DynamicObject reso = resoHelper.generateEmptyDynamicObject();
        reso.set("cerapply", applyId);
        reso.set("resoresult", ResolutionResultEnum.PASS.getNumber());
        reso.set("opinion", "good");
        DynamicObject item = reso.getDynamicObjectCollection("itemresoentry").addNew();
        item.set("resoitem", 31L);
        item.set("option", "A");
        resoHelper.saveOne(reso);

        new RecordApplicationService().generate(applyId);

        DynamicObject record = record(applyId);
        assertEquals(CerResultEnum.CER_PASS.getNumber(), record.getString("cerresult"));
        assertEquals("good", record.getString("ceropinion"));
        assertEquals("1", record.getString("isenable"));
        DynamicObjectCollection items = record.getDynamicObjectCollection("itemresoentry");
        assertEquals(31L, items.get(0).getLong("resoitem"));
        assertEquals("A", items.get(0).getString("option"));
        // Expiry 2 in YEAR units on the matching row means the end date is the enable date plus
        // two years, e.g. an enable date in March gives March two years later.
        assertEquals(plus(record.getDate("enabledate"), Calendar.YEAR, 2), record.getDate("disenabledate"));
        assertEquals("0", read("tdcs_cerprocessrecord", older).getString("isenable"));
        assertEquals("1", read("tdcs_cerprocessrecord", otherStandard).getString("isenable"));
        DynamicObject bill = read("caqm_cerapplybill", applyId);
        assertEquals(CerStatusEnum.CER_DONE.getNumber(), bill.getString("cerstatus"));
        // The apply bill takes the same end date as the record, besides being moved to CER_DONE.
        assertEquals(record.getDate("disenabledate"), bill.getDate("disenabledate"));
    }

    @Test
    void expiryFollowsTheRequirementRowAndAPublicityChangeResultWins() {
        RecordApplicationService service = new RecordApplicationService();
        // Five applies, each with its own standard, so each record's expiry comes from a different
        // requirement row: 3 months, unlimited flag, zero, 1 year with a later override, and no
        // expiry amount.
        long months = apply(standard(false, 3, ExpiryDateUnitEnum.MONTH.getNumber()));
        long unlimited = apply(standard(true, 3, ExpiryDateUnitEnum.YEAR.getNumber()));
        long zero = apply(standard(false, 0, ExpiryDateUnitEnum.YEAR.getNumber()));
        long changed = apply(standard(false, 1, ExpiryDateUnitEnum.YEAR.getNumber()));
        long noExpiry = apply(standard(false, null, ExpiryDateUnitEnum.YEAR.getNumber()));
        // Only the apply "changed" gets a publicity result; its NOPASS change result is expected
        // to replace the outcome for that apply alone.
        save("caqm_publicityresult", "cerapply", changed, "changeresult", CerResultEnum.CER_NOPASS.getNumber());
        for (long id : new long[] {months, unlimited, zero, changed, noExpiry}) {
            service.generate(id);
        }

        assertEquals(plus(record(months).getDate("enabledate"), Calendar.MONTH, 3), record(months).getDate("disenabledate"));
        for (long id : new long[] {unlimited, zero}) {
            // The unlimited flag and an expiry of 0 both end up on the same fixed far-future date
            // rather than on the enable date.
            assertEquals("2199-12-31", new SimpleDateFormat("yyyy-MM-dd").format(record(id).getDate("disenabledate")));
        }
        assertNull(record(noExpiry).getDate("disenabledate"));
        DynamicObject failed = record(changed);
        assertEquals(CerResultEnum.CER_NOPASS.getNumber(), failed.getString("cerresult"));
        // A failed record gets no enable date and an empty isenable, and the NOPASS result is also
        // written back onto its apply bill.
        assertNull(failed.getDate("enabledate"));
        assertEquals("", failed.getString("isenable"));
        assertEquals(CerResultEnum.CER_NOPASS.getNumber(), read("caqm_cerapplybill", changed).getString("cerresult"));
        // the batch pass-record lookup leaves the failed record out
        Set<Long> pass = ids(service.queryPassRecordByEmployeeIds("id", Collections.singletonList(employee)));
        // The single-employee lookup and the batch lookup must return the same ids.
        assertEquals(ids(service.querypPassRecordByEmployeeId("id", employee)), pass);
        // Five records were generated and only the overridden one failed, leaving 4 pass records.
        assertEquals(4, pass.size());
    }

    /**
     * Adds amount units of the Calendar field to a date in the default time zone, giving the
     * expected end date to compare with what the service stored.
     */
    private static Date plus(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }
}
