/*
 * Checks that updating an appeal's activity status changes only that appeal and only that field.
 * It also checks the lookups of an appeal by its apply id and by its own id.
 */
package kd.tdc.caqm.bussiness.application.service.empappeal;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;

class IEmpAppealApplicationServiceTest {

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void movesTheAppealToAnActivityStageAndFindsItByApplyAndId() {
        long apply = save("caqm_cerapplybill", "billno", "A");
        long appeal = save("caqm_cerappealbill", "cerapply", apply, "billno", "AP-3",
                "actvstatus", AppealActvStatusEnum.APPEAL_DEAL.getNumber());
        long other = save("caqm_cerappealbill", "billno", "AP-4", "actvstatus", AppealActvStatusEnum.APPEAL_DEAL.getNumber());
        IEmpAppealApplicationService service = IEmpAppealApplicationService.getInstance();

        service.updateActvStatusById(appeal, AppealActvStatusEnum.APPEAL_RESO);
        // An id that matches no appeal is expected to change nothing and to raise no error.
        service.updateActvStatusById(-1L, AppealActvStatusEnum.APPEAL_RESO);

        assertEquals(AppealActvStatusEnum.APPEAL_RESO.getNumber(), read("caqm_cerappealbill", appeal).getString("actvstatus"));
        // The bill number stays unchanged, which shows the update writes only actvstatus.
        assertEquals("AP-3", read("caqm_cerappealbill", appeal).getString("billno"));
        // The other appeal, saved with the same starting status, keeps APPEAL_DEAL.
        assertEquals(AppealActvStatusEnum.APPEAL_DEAL.getNumber(), read("caqm_cerappealbill", other).getString("actvstatus"));
        assertEquals(appeal, service.queryByApplyId("id", apply).getLong("id"));
        assertEquals("AP-4", service.queryAppealById("id,billno", other).getString("billno"));
        // An apply id with no linked appeal gives null instead of throwing.
        assertNull(service.queryByApplyId("id", -1L));
    }
}
