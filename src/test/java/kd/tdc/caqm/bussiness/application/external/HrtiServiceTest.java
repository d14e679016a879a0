/*
 * Checks that capacity-storage queries return only the rows whose fields match every entry of the
 * given map, comparing the results as sets of ids.
 */
package kd.tdc.caqm.bussiness.application.external;

import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class HrtiServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void storagesSelectedByTheGivenParameters() {
        long pool = save("hrti_capacitystorage", "type", "A");
        save("hrti_capacitystorage", "type", "B");

        // Only the storage of type "A" matches, so the id set is exactly `pool`, and type "B" is
        // left out.
        assertEquals(set(pool), ids(new HrtiService().queryCapacityStorage(Collections.singletonMap("type", "A"))));
    }
}
