/*
 * Checks the person-information lookups against the in-memory data store. Main-charge records are
 * filtered by org, and an employee's supervisor is read from the superior relations of their
 * primary position only. The store is cleared before each test so rows saved by other tests cannot
 * show up in these queries.
 */
package kd.tdc.caqm.bussiness.application.external;

import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class HrpiServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void mainChargeOfTheOrgAndTheFirstSuperiorOfThePrimaryPosition() {
        long charge = save("hrpi_maincharge", "org", 7L, "employee", 70L);
        save("hrpi_maincharge", "org", 8L, "employee", 80L);
        long emp = save("hrpi_employee", "name", "E");
        long partTime = save("hrpi_empposorgrel", "employee", emp, "isprimary", false);
        long primary = save("hrpi_empposorgrel", "employee", emp, "isprimary", true);
        // This superior hangs on the part-time position, so it must be ignored even though it was
        // saved first.
        save("hrpi_empsuprel", "empposorgrel", partTime, "name", "Other");
        // The primary position has two superiors, and the assertion expects the one saved first.
        save("hrpi_empsuprel", "empposorgrel", primary, "name", "Boss");
        save("hrpi_empsuprel", "empposorgrel", primary, "name", "Second");
        long noSuperior = save("hrpi_employee", "name", "N");
        save("hrpi_empposorgrel", "employee", noSuperior, "isprimary", true);
        long noPosition = save("hrpi_employee", "name", "L");
        HrpiService service = new HrpiService();

        List<Map<String, Object>> charges = service.getMainChargeInfoByOrg(7L);
        assertEquals(1, charges.size());
        assertEquals(charge, charges.get(0).get("id"));
        assertEquals("Boss", service.getSupervisor(emp).get("name"));
        // This employee has a primary position but no superior, and `noPosition` has no position
        // at all; both must give an empty map rather than null.
        assertTrue(service.getSupervisor(noSuperior).isEmpty());
        assertTrue(service.getSupervisor(noPosition).isEmpty());
    }
}
