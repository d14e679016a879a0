/*
 * Tests how PermInfoService turns the current user's grants into one PermInfoBo per workbench
 * entity. Grants come from perm_grant, hrcs_adminorgperm and perm_datarule. The tests then check
 * how each application service's queryByPermInfo uses such a bo, together with bill status and
 * task handlers, to build the user's to-do list. Grants and bills are plain DataStore records made
 * with save(). The activity() helper gives bills a task whose handlers decide whose list they
 * reach. clean() resets the store and sets the current user to USER before each test.
 */
package kd.tdc.caqm.bussiness.application.formservice.workbench;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.application.service.ApplyApplicationService;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.QualApplicationService;
import kd.tdc.caqm.bussiness.application.service.ScheduleApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.AppealArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.AppealDealApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.IAppealDealApplicationService;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;

class PermInfoServiceTest {
    private static final long USER = 7L;
    /**
     * Permission item written on every grant and data rule in these tests.
     */
    private static final String ITEM = "47150e89000000ac";

    @BeforeEach
    void clean() {
        DataStore.clear();
        // Grants and handler rows use USER, so the current user must match it.
        RequestContext.get().setCurrUserId(USER);
    }

    /** A grant row of perm_grant or hrcs_adminorgperm. */
    private static void grant(String table, String entity, String orgField, Object org) {
        save(table, "user", USER, "entitynum", entity, "permitem", ITEM, orgField, org);
    }

    /** An activity instance whose handlers are the given users. */
    static long activity(String taskStatus, long... users) {
        // The handler rows let the list queries tell whose task a bill belongs to.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_activityins");
        DynamicObject ins = helper.generateEmptyDynamicObject();
        ins.set("taskstatus", taskStatus);
        for (long user : users) {
            ins.getDynamicObjectCollection("handlers").addNew().set("fbasedataid", user);
        }
        return (Long) helper.saveOne(ins);
    }

    @Test
    void givesEachWorkbenchEntityItsPermissionsAndScopesTheToDoListsToThem() {
        long orgA = save("bos_org", "name", "A");
        long orgB = save("bos_org", "name", "B");
        // two versions of admin org 500 and one of another org
        long adminV1 = save("haos_adminorghrf7", "boid", 500L, "datastatus", "1", "enable", "1");
        long adminV2 = save("haos_adminorghrf7", "boid", 500L, "datastatus", "1", "enable", "1");
        long otherAdmin = save("haos_adminorghrf7", "boid", 600L, "datastatus", "1", "enable", "1");
        grant("perm_grant", "caqm_cerapplybill", "org", orgA);
        grant("hrcs_adminorgperm", "caqm_cerapplybill", "adminorg", 500L);
        // the arrangement is scoped by its data rule only, whatever its orgs
        grant("perm_grant", "caqm_examschedule", "org", orgB);
        save("perm_datarule", "user", USER, "entitynum", "caqm_examschedule", "permitem", ITEM,
                "property", "billno", "compare", "=", "value", "R1");
        grant("perm_grant", "caqm_appealdeal", "allorg", true);
        grant("hrcs_adminorgperm", "caqm_appealdeal", "allorg", true);
        grant("perm_grant", "caqm_cerplan", "org", orgA);

        Map<String, PermInfoBo> bos = new PermInfoService().queryPermInfoByEntityName();

        // Six entries are expected, among them caqm_qualexamine, which has no grant and reports no
        // function permission.
        assertEquals(6, bos.size());
        PermInfoBo applyBo = bos.get("caqm_cerapplybill");
        assertFalse(applyBo.isAllBosOrgPrem() || applyBo.isAllAdminOrgPrem());
        assertEquals(set(orgA), applyBo.getBosOrgIds());
        assertEquals(set(adminV1, adminV2), applyBo.getAdminOrgIds());
        PermInfoBo arrangeBo = bos.get("caqm_examschedule");
        assertTrue(arrangeBo.isAllAdminOrgPrem() && arrangeBo.isAllBosOrgPrem());
        assertEquals(1, arrangeBo.getDataRuleFilters().size());
        PermInfoBo dealBo = bos.get("caqm_appealdeal");
        assertTrue(dealBo.isAllAdminOrgPrem() && dealBo.isAllBosOrgPrem());
        assertFalse(bos.get("caqm_qualexamine").isFunctionPerm());

        String inStage = ActvStatusEnum.QUAL_EXAM.getNumber();
        String cerIn = CerStatusEnum.CER_IN.getNumber();
        // Only this bill matches both granted scopes: org A and a version of admin org 500. The
        // next bill fails on org B, and the one after on admin org 600.
        long apply = save("caqm_cerapplybill", "org", orgA, "adminorghis", adminV2, "actvstatus", inStage, "cerstatus", cerIn);
        save("caqm_cerapplybill", "org", orgB, "adminorghis", adminV1, "actvstatus", inStage, "cerstatus", cerIn);
        save("caqm_cerapplybill", "org", orgA, "adminorghis", otherAdmin, "actvstatus", inStage, "cerstatus", cerIn);
        // An empty task status, handled by USER; both arrangements and the examine bill hang off
        // it.
        long mine = activity("", USER);
        long arrange = save("caqm_examschedule", "billno", "R1", "examinestatus", "10", "activityins", mine);
        // R2 is open and handled by the user as well, but the data rule keeps only R1.
        save("caqm_examschedule", "billno", "R2", "examinestatus", "10", "activityins", mine);
        // Open and handled by the user, yet expected to be missing because its bo lacks function
        // permission.
        save("caqm_qualexamine", "qualstatus", "10", "activityins", mine);
        long appeal = save("caqm_cerappealbill", "dealstatus", "10", "appealstatus", "20", "adminorghis", otherAdmin);
        // Org B, admin org 600 and a task with no handlers are all expected to pass, since the
        // deal bo is granted all orgs.
        long deal = save("caqm_appealdeal", "cerappeal", appeal, "org", orgB,
                "activityins", activity(AppealActvStatusEnum.APPEAL_DEAL.getNumber()));
        // The plan in org A is kept by the plan bo's org ids; the plan in org B is not.
        long plan = save("caqm_cerplan", "org", orgA, "scdustatus", "10", "enable", "1");
        save("caqm_cerplan", "org", orgB, "scdustatus", "10", "enable", "1");
        // A plan apply bill already in CER_DONE is still expected under its plan.
        long planApply = save("caqm_cerapplybill", "cerplan", plan, "isplan", "1", "adminorghis", adminV1,
                "cerstatus", CerStatusEnum.CER_DONE.getNumber());

        assertEquals(set(apply), ids(new ApplyApplicationService().queryByPermInfo("id", applyBo)));
        assertEquals(set(arrange), ids(new ArrangeApplicationService().queryByPermInfo("id", arrangeBo)));
        assertEquals(0, new QualApplicationService().queryByPermInfo("id", bos.get("caqm_qualexamine")).length);
        assertEquals(set(deal), ids(new AppealDealApplicationService().queryByPermInfo("id", dealBo)));
        PermInfoBo planBo = bos.get("caqm_cerplan");
        DynamicObject[] plans = new ScheduleApplicationService().queryByBusOrgFilter("id", "id asc", planBo.getBosOrgIds(), planBo);
        assertEquals(set(plan), ids(plans));
        assertEquals(set(planApply), ids(new ApplyApplicationService().queryApplyByScheduleList("id",
                Collections.singletonList(plan), applyBo)));
    }

    /**
     * Grants function permission and passes true with the set {0} twice to setParam. In the next
     * test the lists are then narrowed by status and handler, not by org grants.
     */
    private static PermInfoBo everything(String entity) {
        PermInfoBo bo = new PermInfoBo(entity);
        bo.setFunctionPerm(true);
        bo.setParam(true, set(0L), true, set(0L));
        return bo;
    }

    @Test
    void eachListKeepsOnlyItsOpenStatusAndTheBillsTheUserHandles() {
        // The user shares this task with user 8; the next task belongs to user 8 alone.
        long mine = activity("", USER, 8L);
        long others = activity("", 8L);
        // bills the user handles: open ("10"), in another status, or open but handled by others
        Map<String, Long> open = new HashMap<>();
        for (String[] bill : new String[][] {{"caqm_examschedule", "examinestatus"}, {"caqm_qualexamine", "qualstatus"},
                {"caqm_appealarrange", "arrangestatus"}}) {
            // Per bill type, the bill kept is status "10" on the user's task. The "20" bill and
            // the open bill on someone else's task are expected to drop out.
            open.put(bill[0], save(bill[0], bill[1], "10", "activityins", mine));
            save(bill[0], bill[1], "20", "activityins", mine);
            save(bill[0], bill[1], "10", "activityins", others);
        }
        String cerIn = CerStatusEnum.CER_IN.getNumber();
        String resolution = ActvStatusEnum.EXAMINE_RESOLUTION.getNumber();
        // Kept: resolution stage and certification in progress. The next three fail in turn on
        // stage, on certification status, and on isempcer "2".
        long apply = save("caqm_cerapplybill", "actvstatus", resolution, "cerstatus", cerIn);
        save("caqm_cerapplybill", "actvstatus", ActvStatusEnum.SELF_ASSESS.getNumber(), "cerstatus", cerIn);
        save("caqm_cerapplybill", "actvstatus", resolution, "cerstatus", CerStatusEnum.CER_DONE.getNumber());
        save("caqm_cerapplybill", "actvstatus", resolution, "cerstatus", cerIn, "isempcer", "2");
        long waiting = save("caqm_cerappealbill", "dealstatus", "10", "appealstatus", "20");
        long dealt = save("caqm_cerappealbill", "dealstatus", "20", "appealstatus", "30");
        String reso = AppealActvStatusEnum.APPEAL_RESO.getNumber();
        // The deal on a still-waiting appeal with an APPEAL_RESO task is expected in both lists.
        // The deal on the appeal already dealt is in neither.
        long deal = save("caqm_appealdeal", "cerappeal", waiting, "activityins", activity(reso));
        save("caqm_appealdeal", "cerappeal", dealt, "activityins", activity(reso));
        // Task status "50" keeps this deal in queryByPermInfo, but queryAppealDealByProcess drops
        // it.
        long dealOtherTask = save("caqm_appealdeal", "cerappeal", waiting, "activityins", activity("50"));
        // With org 101 asked for, this plan (enable "10") and otherPlan are expected. Scheduling
        // status "20", enable "0" and org 102 each exclude one.
        long plan = save("caqm_cerplan", "org", 101L, "scdustatus", "10", "enable", "10");
        save("caqm_cerplan", "org", 101L, "scdustatus", "20", "enable", "1");
        save("caqm_cerplan", "org", 101L, "scdustatus", "10", "enable", "0");
        save("caqm_cerplan", "org", 102L, "scdustatus", "10", "enable", "1");
        long otherPlan = save("caqm_cerplan", "org", 101L, "scdustatus", "10", "enable", "1");
        // Under plan, only this terminated planned bill is expected. The bills that follow are
        // dropped: one is not planned, one has isempcer "2", and one belongs to otherPlan.
        long ended = save("caqm_cerapplybill", "cerplan", plan, "isplan", "1", "cerstatus", CerStatusEnum.CER_TERMINATE.getNumber());
        save("caqm_cerapplybill", "cerplan", plan, "isplan", "0", "cerstatus", cerIn);
        save("caqm_cerapplybill", "cerplan", plan, "isplan", "1", "cerstatus", cerIn, "isempcer", "2");
        save("caqm_cerapplybill", "cerplan", otherPlan, "isplan", "1", "cerstatus", cerIn);

        assertEquals(set(open.get("caqm_examschedule")), ids(new ArrangeApplicationService().queryByPermInfo("id", everything("caqm_examschedule"))));
        assertEquals(set(open.get("caqm_qualexamine")), ids(new QualApplicationService().queryByPermInfo("id", everything("caqm_qualexamine"))));
        assertEquals(set(open.get("caqm_appealarrange")), ids(new AppealArrangeApplicationService().queryByPermInfo("id", everything("caqm_appealarrange"))));
        assertEquals(set(apply), ids(new ApplyApplicationService().queryByPermInfo("id", everything("caqm_cerapplybill"))));
        PermInfoBo dealBo = everything("caqm_appealdeal");
        assertEquals(set(deal, dealOtherTask), ids(new AppealDealApplicationService().queryByPermInfo("id", dealBo)));
        assertEquals(set(deal), ids(IAppealDealApplicationService.getInstance().queryAppealDealByProcess("id", dealBo)));
        assertEquals(set(plan, otherPlan), ids(new ScheduleApplicationService().queryByBusOrgFilter("id", "id asc",
                set(101L), everything("caqm_cerplan"))));
        assertEquals(set(ended), ids(new ApplyApplicationService().queryApplyByScheduleList("id",
                Collections.singletonList(plan), everything("caqm_cerapplybill"))));
    }

    @Test
    void tasksAssignedToTheUserAndArrangementsTriggeredOnTheirTasksReachTheirLists() {
        long assigned = activity("10", 8L);
        long qual = save("caqm_qualexamine", "qualstatus", "10", "activityins", assigned);
        // The task first belongs to user 8; assigning it to USER is expected to bring its examine
        // bill into USER's list.
        new ActvGenerateExtService().assignTask(assigned, Collections.singletonList(USER));
        long applyId = save("caqm_cerapplybill", "billno", "CA-1");
        ArrangeApplicationService arrangements = new ArrangeApplicationService();
        // Entering the arrangement node with USER as handler is expected to put the arrangement it
        // creates in USER's list.
        arrangements.trigerActv(applyId, 4L, activity("10", USER), Collections.singletonList(USER), new MessageAcker() {
        }, "m");

        assertEquals(set(qual), ids(new QualApplicationService().queryByPermInfo("id", everything("caqm_qualexamine"))));
        assertEquals(set(arrangements.queryByApplyId("id", applyId).getLong("id")),
                ids(arrangements.queryByPermInfo("id", everything("caqm_examschedule"))));
    }
}
