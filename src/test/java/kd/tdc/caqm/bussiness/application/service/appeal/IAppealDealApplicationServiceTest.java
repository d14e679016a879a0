/*
 * Checks how appeal deals are found: by id, the latest of an appeal by deal time, and the latest
 * rejected one. Four deals are saved, one under another appeal and one tied to an activity
 * instance that is then rejected through ActvGenerateExtService, so the latest deal and the latest
 * rejected deal differ.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.domain.appeal.service.IAppealDealDomainService;

class IAppealDealApplicationServiceTest {

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void findsADealByIdAndTheLatestAndLatestRejectedDealOfAnAppeal() {
        long appeal = save("caqm_cerappealbill", "billno", "AP");
        // Deal times 1000, 3000 and 2000 ms belong to the appeal; the 5000 ms deal is under
        // another appeal and must not count as latest.
        long first = save("caqm_appealdeal", "cerappeal", appeal, "dealtime", new Date(1000L), "billno", "D1");
        long latest = save("caqm_appealdeal", "cerappeal", appeal, "dealtime", new Date(3000L));
        save("caqm_appealdeal", "cerappeal", save("caqm_cerappealbill"), "dealtime", new Date(5000L));
        long task = save("hrcs_activityins", "taskstatus", "10");
        long rejected = save("caqm_appealdeal", "cerappeal", appeal, "dealtime", new Date(2000L), "activityins", task);
        // Rejecting the task marks the deal linked to it as the rejected one.
        new ActvGenerateExtService().batchRejectTask(Collections.singletonList(task));
        IAppealDealApplicationService service = IAppealDealApplicationService.getInstance();

        assertEquals("D1", service.queryAppealById("id,billno", first).getString("billno"));
        // The 3000 ms deal is the latest; an unknown appeal gives null.
        assertEquals(latest, service.queryLatestByAppealId("id", appeal).getLong("id"));
        assertNull(service.queryLatestByAppealId("id", -1L));
        // The rejected deal (2000 ms) is returned even though a later deal exists.
        assertEquals(rejected, IAppealDealDomainService.getInstance().queryLatestRejectByAppealId("id", appeal).getLong("id"));
    }
}
