/*
 * Checks talent-file lookup by employee. All files with `datastatus` "1" are returned. The primary
 * file is the valid one on a primary position, and when there is none it is the valid file with
 * the latest start date.
 */
package kd.tdc.caqm.bussiness.application.external;

import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class TalentServiceTest {
    private static final long EMP = 9L;

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Each file gets its own position relation, whose `isprimary` flag decides whether the file
     * counts as primary; a null `start` leaves `startdate` unset.
     */
    private static long file(String status, boolean primary, Date start) {
        long position = save("hrpi_empposorgrel", "isprimary", primary);
        return start == null ? save("tdcs_talentfile", "employee", EMP, "datastatus", status, "empposrel", position)
                : save("tdcs_talentfile", "employee", EMP, "datastatus", status, "empposrel", position, "startdate", start);
    }

    @Test
    void primaryFileFirstElseTheLatestStartAmongValidFiles() {
        long undated = file("1", false, null);
        long older = file("1", false, new Date(1_000_000L));
        long latest = file("1", false, new Date(2_000_000L));
        // This file is invalid (status "0") even though it is primary and has the latest start, so
        // both queries must ignore it.
        file("0", true, new Date(3_000_000L));
        TalentService service = new TalentService();

        assertEquals(set(undated, older, latest), ids(service.getTalentByEmpId(EMP)));
        // With no valid primary file, the latest start wins: 2,000,000 beats 1,000,000, and the
        // undated file is not picked.
        assertEquals(latest, service.getPrimaryTalentByEmpId(EMP).getLong("id"));
        long primary = file("1", true, new Date(500_000L));
        // A valid primary file wins even though its start of 500,000 is the earliest.
        assertEquals(primary, service.getPrimaryTalentByEmpId(EMP).getLong("id"));
        // An employee with no files gives null rather than an exception.
        assertNull(service.getPrimaryTalentByEmpId(99L));
    }
}
