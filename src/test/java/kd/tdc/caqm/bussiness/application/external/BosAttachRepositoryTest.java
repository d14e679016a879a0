/*
 * Checks that BosAttachRepository.deleteTempAttachByUid removes only the attachments matching the
 * page id, the uid, tempfile "0" and status "B". Each other row saved differs from that match in
 * exactly one field, so each row that survives proves that one condition is checked.
 */
package kd.tdc.caqm.bussiness.application.external;

import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class BosAttachRepositoryTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves one bd_attachment row with the four fields the delete filters on and returns its id.
     */
    private static long attachment(String tempfile, String page, String status, String uid) {
        return save("bd_attachment", "tempfile", tempfile, "pageid", page, "status", status, "uid", uid);
    }

    @Test
    void deletesOnlyTheStagedAttachmentsOfThePageAndUid() {
        // The only row matching on all four fields, and the only one expected to be gone.
        attachment("0", "p1", "B", "u1");
        long otherUid = attachment("0", "p1", "B", "u2");
        long otherPage = attachment("0", "p2", "B", "u1");
        long saved = attachment("0", "p1", "C", "u1");
        long temp = attachment("1", "p1", "B", "u1");

        BosAttachRepository.deleteTempAttachByUid("p1", "u1");

        // The survivors differ from the deleted row by uid, page, status and tempfile, one field
        // each.
        assertEquals(set(otherUid, otherPage, saved, temp),
                ids(new HRBaseServiceHelper("bd_attachment").query("id", null)));
    }
}
