/*
 * Checks AppealCommApplicationService, which creates communication bills for an appeal deal, one
 * per handler. The deal helper stores an apply with a standard and level, a deal bill linking that
 * apply to an appeal, and reloads the deal with the fields the service reads. The tests then look
 * the communications up by appeal, update one, delete them one at a time, and show that a missing
 * deal or an empty handler list saves nothing.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.tdc.caqm.common.enums.appeal.AppealCommStatusEnum;

class AppealCommApplicationServiceTest {

    @BeforeEach
    void clean() {
        DataStore.clear();
        // The current user 3 is expected to be the creator of every communication saved.
        RequestContext.get().setCurrUserId(3L);
    }

    /**
     * The deal carries billno "AP-1", employee 41 and org 51, and links both the apply and the
     * given appeal; the communications copy the bill number and the apply's standard and level
     * from it.
     */
    private static DynamicObject deal(long appeal) {
        long apply = save("caqm_cerapplybill", "cerstand", save("caqm_qualistd", "name", "S"),
                "cerlevel", save("caqm_qualirank", "name", "L"));
        long deal = save("caqm_appealdeal", "billno", "AP-1", "employee", 41L, "org", 51L,
                "cerapply", apply, "cerappeal", appeal);
        // the appeal plug-in loads the deal bill before it asks for the communications
        return IAppealDealApplicationService.getInstance().queryOne("id,billno,employee,org,cerapply,cerappeal", deal);
    }

    @Test
    void savesOneUnsubmittedCommunicationPerHandlerThatLookUpsFindAndDeletesRemove() {
        long appeal = save("caqm_cerappealbill", "billno", "AP-1");
        DynamicObject deal = deal(appeal);
        AppealCommApplicationService service = new AppealCommApplicationService();

        // Two handlers give two communications; the returned bills must be exactly the ones later
        // found by the appeal id.
        DynamicObject[] comms = service.trigerComm(deal, Arrays.asList(21L, 22L));

        DynamicObject[] stored = service.queryCommByAppealId("id", appeal);
        assertEquals(ids(comms), ids(stored));
        assertEquals(2, stored.length);
        for (DynamicObject comm : stored) {
            assertEquals(AppealCommStatusEnum.SUBMIT_NO.getNumber(), comm.getString("commstatus"));
            assertEquals("AP-1", comm.getString("billno"));
            // Standard and level come through the deal's cerapply reference, so the deal must be
            // loaded with cerapply for these to be filled.
            assertEquals(deal.getLong("cerapply.cerstand.id"), comm.getLong("cerstand.id"));
            assertEquals(deal.getLong("cerapply.cerlevel.id"), comm.getLong("cerlevel.id"));
            assertEquals(3L, comm.getLong("creator"));
        }
        // Each handler appears once, whatever order the stored bills come back in.
        assertEquals(set(21L, 22L), set(stored[0].getLong("handler"), stored[1].getLong("handler")));
        assertEquals(ids(stored), ids(service.queryCommByAppealIds("id", Collections.singletonList(appeal))));
        long first = stored[0].getLong("id");
        DynamicObject one = service.queryOneById("id,commstatus", first);
        // Changing the status and passing the bill to updateDates must be written to storage, as
        // the re-read on the next line shows.
        one.set("commstatus", AppealCommStatusEnum.APPEAL_DONE.getNumber());
        service.updateDates(new DynamicObject[] {one});
        assertEquals("20", service.queryOneById("commstatus", first).getString("commstatus"));

        // deleteOneById removes one bill and delete removes the other by an id array, after which
        // no communication bill is left.
        service.deleteOneById(first);
        assertEquals(1, service.queryCommByAppealId("id", appeal).length);
        service.delete(new Object[] {stored[1].getLong("id")});
        assertEquals(0, all("caqm_appealcommbill").length);
    }

    @Test
    void noDealOrNoHandlerSavesNothing() {
        AppealCommApplicationService service = new AppealCommApplicationService();
        // A null deal returns null instead of an empty array.
        assertNull(service.trigerComm(null, Collections.singletonList(21L)));
        // A valid deal with no handlers also returns null and stores nothing.
        assertNull(service.trigerComm(deal(save("caqm_cerappealbill")), Collections.emptyList()));
        assertEquals(0, all("caqm_appealcommbill").length);
    }
}
