/*
 * Seeds records through HRBaseServiceHelper, then calls the module's overdue task, publicity task,
 * message-config upgrade, change-record plug-in and three node triggers in that order, printing
 * the rows each one should touch. Every step builds its own rows with save and reads results back
 * with print, so the steps share no data except the current user that main sets first.
 * nodeTriggers later passes that same user id as the only handler. The publicity step prints only
 * after ThreadPools.awaitIdle returns.
 */
package kd.tdc.caqm.example;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kd.bos.bec.model.EntityEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.business.task.upgrade.CerMsgCfgCtrlOrgUpgrade;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.EmpSelfApplicationService;
import kd.tdc.caqm.bussiness.application.service.QualApplicationService;
import kd.tdc.caqm.bussiness.event.CaqmChgRecordEffectEventServicePlugin;
import kd.tdc.caqm.bussiness.task.CerOverdueCalculateTask;
import kd.tdc.caqm.bussiness.task.PublicityStatusTask;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;
import kd.tdc.caqm.common.enums.certificate.PublicBillStatusEnum;
import kd.tdc.caqm.common.enums.certificate.PublicResultStatusEnum;

/**
 * Plays the host platform: puts a few records into the stand-in's store, then runs the module's
 * scheduled tasks, its change-record event plug-in and its workflow node triggers as the scheduler,
 * the event centre and the activity message consumer would, and prints the rows that changed.
 */
public final class Example {
    /**
     * One hour in milliseconds; 3 * HOUR is 10,800,000 ms and 24 * HOUR is 86,400,000 ms.
     */
    private static final long HOUR = 3600_000L;

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        // Must run before any step: the saved bos_user id becomes the current user, which
        // nodeTriggers reads back through RequestContext.
        RequestContext.get().setCurrUserId(save("bos_user", "name", "admin"));
        overdue();
        publicity();
        upgrade();
        changeRecord();
        nodeTriggers();
    }

    private static void overdue() {
        // Each apply below pairs an sla with a modifytime. For CA-001 to CA-003 the age of three
        // hours sits on the apply itself, against sla values of 2, 0 and 8.
        Date threeHoursAgo = new Date(System.currentTimeMillis() - 3 * HOUR);
        apply(ActvStatusEnum.SELF_ASSESS, "CA-001", 2, threeHoursAgo);
        apply(ActvStatusEnum.SELF_ASSESS, "CA-002", 0, threeHoursAgo);
        apply(ActvStatusEnum.QUAL_EXAM, "CA-003", 8, threeHoursAgo);
        // Shares billno CA-003 with the apply but carries no sla or modifytime of its own.
        save("caqm_qualexamine", "billno", "CA-003");
        // From CA-004 on, the apply is stamped now and the three-hour age sits only on a stage
        // bill saved with the same billno.
        apply(ActvStatusEnum.EXAMINE_ARRANGE, "CA-004", 0, new Date());
        // CA-004: the schedule carries sla 1 and the old modifytime.
        save("caqm_examschedule", "billno", "CA-004", "sla", 1, "modifytime", threeHoursAgo);
        apply(ActvStatusEnum.EXAMINE_EVALUATION, "CA-005", 0, new Date());
        // CA-005: the schedule is fresh with sla 1, while its caqm_cerexamine bill is three hours
        // old.
        save("caqm_examschedule", "billno", "CA-005", "sla", 1, "modifytime", new Date());
        save("caqm_cerexamine", "billno", "CA-005", "modifytime", threeHoursAgo);
        apply(ActvStatusEnum.EXAMINE_RESOLUTION, "CA-006", 0, new Date());
        // CA-006: the schedule is fresh with sla 4, while its caqm_cerresolution bill is three
        // hours old.
        save("caqm_examschedule", "billno", "CA-006", "sla", 4, "modifytime", new Date());
        save("caqm_cerresolution", "billno", "CA-006", "modifytime", threeHoursAgo);
        new CerOverdueCalculateTask().execute(RequestContext.get(), new HashMap<>());
        // Every apply was saved with isoverdue "0", so this lists only the bills the task switched
        // to "1".
        print("overdue applies", "caqm_cerapplybill", new QFilter("isoverdue", "=", "1"), "billno", "actvstatus", "sla");
    }

    private static void publicity() throws InterruptedException {
        long day = 24 * HOUR;
        // Each result gets its own new activity task from task().
        long due = save("caqm_publicityresult", "publicitystatus", PublicResultStatusEnum.TIME_NOT_UP.getNumber(),
                "activityins", task());
        long ended = save("caqm_publicityresult", "publicitystatus", PublicResultStatusEnum.PUBLICITY_DOING.getNumber(),
                "activityins", task());
        // PB-001 runs from one day ago to one day ahead with status TIME_NOT_UP. PB-002 ran from
        // two days ago to one day ago and still says PUBLICITY_DOING.
        publicityBill("PB-001", PublicBillStatusEnum.TIME_NOT_UP, -day, day, due);
        publicityBill("PB-002", PublicBillStatusEnum.PUBLICITY_DOING, -2 * day, -day, ended);
        new PublicityStatusTask().execute(RequestContext.get(), new HashMap<>());
        ThreadPools.awaitIdle(5000);
        print("publicity bills", "caqm_publicitybill", null, "billno", "publicitystatus", "pubdonetime");
        print("publicity results", "caqm_publicityresult", null, "id", "publicitystatus", "pubdonetime");
        print("sendnotice operations", "op_record", new QFilter("operation", "=", "sendnotice"), "entitynum", "dataid");
        print("activity tasks", "hrcs_activityins", null, "id", "taskstatus");
    }

    private static void upgrade() {
        // Four fixed ids saved as message-config rows before the upgrade runs, each numbered
        // "PRESET-" followed by its id.
        for (long id : new long[] {2468174039873866752L, 2468176466840767488L, 2468178105655879680L, 2468180658359625728L}) {
            save("caqm_cermsgcfg", "id", id, "number", "PRESET-" + id);
        }
        // The job and schedule start enabled, and the prints after execute show their enable flag.
        long job = save("sch_job", "enable", true);
        long schedule = save("sch_schedule", "enable", true);
        CerMsgCfgCtrlOrgUpgrade task = new CerMsgCfgCtrlOrgUpgrade();
        // The task id must be set before execute. It names a sch_task row whose job and schedule
        // fields hold the two ids as strings.
        task.setTaskId(String.valueOf(save("sch_task", "job", String.valueOf(job), "schedule", String.valueOf(schedule))));
        task.execute(RequestContext.get(), new HashMap<>());
        print("message-config use ranges", "bd_userange", null, "entitynum", "dataid", "useorg");
        print("upgrade job", "sch_job", null, "id", "enable");
        print("upgrade schedule", "sch_schedule", null, "id", "enable");
    }

    private static void changeRecord() {
        // Employee E-1002 is linked to user lina through tdcs_empuserrel.
        long employee = save("hrpi_employee", "name", "Li Na", "empnumber", "E-1002");
        long user = save("bos_user", "name", "lina");
        save("tdcs_empuserrel", "employee", employee, "user", user);
        // Both bill types get one examer row pointing at the employee but holding the stale name
        // and number E-1001. The prints then show whether the plug-in rewrote them.
        for (String entity : new String[] {"caqm_examschedule", "caqm_appealarrange"}) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
            DynamicObject bill = helper.generateEmptyDynamicObject();
            DynamicObject row = bill.getDynamicObjectCollection("examerentity").addNew();
            row.set("examemployee", employee);
            row.set("examername", "Li Na (old)");
            row.set("examernum", "E-1001");
            bill.set("billno", entity + "-CHG");
            bill.set("examertxt", "Li Na (old)");
            // The schedule stores the employee id in empresoer. The appeal arrangement stores the
            // user id in resoluteuser.
            bill.set("caqm_examschedule".equals(entity) ? "empresoer" : "resoluteuser",
                    "caqm_examschedule".equals(entity) ? employee : user);
            helper.saveOne(bill);
        }
        long change = save("tdcs_chgrecord", "employee", employee);
        // The event carries the change record's id as a string.
        new CaqmChgRecordEffectEventServicePlugin().handleEvent(
                new EntityEvent(Arrays.asList(String.valueOf(change))));
        // Matches only the two bills saved above, whose billno ends in "-CHG".
        QFilter changed = new QFilter("billno", "like", "%-CHG");
        print("exam schedules", "caqm_examschedule", changed, "billno", "examertxt", "resoertxt",
                "examerentity.examername", "examerentity.examernum");
        print("appeal arrangements", "caqm_appealarrange", changed, "billno", "examertxt", "resortxt",
                "examerentity.examername", "examerentity.examernum");
    }

    /** The activity message consumer entering the self-assessment, review and arrangement nodes of one apply. */
    private static void nodeTriggers() {
        // The rank id serves both as each standard row's gradeid and as the apply's cerlevel.
        long level = save("caqm_qualirankinfo", "name", "Level 2");
        HRBaseServiceHelper standards = new HRBaseServiceHelper("caqm_qualistd");
        DynamicObject standard = standards.generateEmptyDynamicObject();
        standard.set("name", "Java engineer");
        // Adds two rows, item 11 with itemgradeid 110 and item 12 with 120. Both are
        // self-assessed, but only item 11 is examiner-assessed.
        for (long item = 11; item <= 12; item++) {
            DynamicObject row = standard.getDynamicObjectCollection("qualicaprankentry").addNew();
            row.set("gradeid", level);
            row.set("itemid", item);
            row.set("itemgradeid", item * 10);
            row.set("isselfassess", true);
            row.set("isexaminerassess", item == 11);
        }
        long employee = save("hrpi_employee", "name", "Wang Fang", "empnumber", "E-2001");
        save("tdcs_empuserrel", "employee", employee, "user", save("bos_user", "name", "wangfang"));
        long applyId = save("caqm_cerapplybill", "billno", "CA-100", "employee", employee, "cerlevel", level,
                "cerstand", standards.saveOne(standard), "isempcer", "1");
        // The instance is keyed by the apply id as a string and is in state running. For this
        // apply, WorkFlowService.getWorkFlowNumberAndVersion therefore yields cerflow -> "1",
        // which matches the scheme saved below.
        save("wf_procinst", "businesskey", String.valueOf(applyId), "entitynumber", "caqm_cerapplybill",
                "procnumber", "cerflow", "procversion", "1", "state", "running");
        HRBaseServiceHelper schemes = new HRBaseServiceHelper("hrcs_actscheme");
        DynamicObject scheme = schemes.generateEmptyDynamicObject();
        scheme.set("number", "cerflow");
        scheme.set("version", "1");
        // Flat pairs of node entity number and sla: self-assessment 8, review 24, arrangement 48.
        // The loop steps by 2 to read each pair.
        Object[] nodes = {"caqm_empselfassess", 8, "caqm_qualexamine", 24, "caqm_examschedule", 48};
        for (int i = 0; i < nodes.length; i += 2) {
            // Each pair becomes its own scheme entry with one actinfo row, whose actbizobj is a
            // bos_entityobject saved with that number.
            DynamicObject act = scheme.getDynamicObjectCollection("actschemeentry").addNew()
                    .getDynamicObjectCollection("actinfo").addNew();
            act.set("actbizobj", save("bos_entityobject", "number", nodes[i]));
            act.set("sla", nodes[i + 1]);
        }
        schemes.saveOne(scheme);
        // An anonymous acker that overrides nothing.
        MessageAcker acker = new MessageAcker() {
        };
        List<Long> handlers = Arrays.asList(RequestContext.get().getCurrUserId());
        // The three triggers run in order on the same apply, each with a new activity task and its
        // own message id, so every print shows the effects of all calls so far.
        new EmpSelfApplicationService().trigerActv(applyId, 1L, task(), handlers, acker, "msg-1");
        print("apply after self-assessment node", "caqm_cerapplybill", new QFilter("id", "=", applyId),
                "billno", "actvchain", "actvstatus", "sla", "selfassentry.abilityitem");
        new QualApplicationService().trigerActv(applyId, 2L, task(), handlers, acker, "msg-2");
        print("apply after review node", "caqm_cerapplybill", new QFilter("id", "=", applyId),
                "billno", "actvchain", "actvstatus", "sla");
        new ArrangeApplicationService().trigerActv(applyId, 3L, task(), handlers, acker, "msg-3");
        print("apply after arrangement node", "caqm_cerapplybill", new QFilter("id", "=", applyId),
                "billno", "actvchain", "actvstatus");
        print("arrangement", "caqm_examschedule", new QFilter("cerapply", "=", applyId), "id", "examinestatus", "sla");
        // A non-zero bindbillid keeps only the tasks that a trigger bound to a bill.
        print("bound tasks", "hrcs_activityins", new QFilter("bindbillid", "!=", 0), "id", "bindbillid", "handlers.fbasedataid");
    }

    /**
     * Each call saves a new activity task with taskstatus "10" and returns its id.
     */
    private static long task() {
        return save("hrcs_activityins", "taskstatus", "10");
    }

    /**
     * Every apply starts in CER_IN with isoverdue "0", so only the stage, billno, sla and
     * modifytime differ.
     */
    private static void apply(ActvStatusEnum stage, String billno, int sla, Date modifytime) {
        save("caqm_cerapplybill", "billno", billno, "cerstatus", CerStatusEnum.CER_IN.getNumber(),
                "actvstatus", stage.getNumber(), "sla", sla, "modifytime", modifytime, "isoverdue", "0");
    }

    /**
     * begin and end are millisecond offsets from now, with negative values in the past. For
     * example, -day and day give a window from one day ago to one day ahead.
     */
    private static void publicityBill(String billno, PublicBillStatusEnum status, long begin, long end, long result) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_publicitybill");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        bill.set("billno", billno);
        bill.set("billstatus", "B");
        bill.set("publicitystatus", status.getNumber());
        bill.set("begindate", new Date(System.currentTimeMillis() + begin));
        bill.set("enddate", new Date(System.currentTimeMillis() + end));
        // The single entry row links the bill to its publicity result.
        bill.getDynamicObjectCollection("empentryentity").addNew().set("publicityresult", result);
        helper.saveOne(bill);
    }

    /**
     * keyValues alternate a property name and its value. An odd count fails at keyValues[i + 1],
     * and a non-String name fails the cast. Returns the id that saveOne yields, cast to Long.
     */
    private static long save(String entity, Object... keyValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject obj = helper.generateEmptyDynamicObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return (Long) helper.saveOne(obj);
    }

    /**
     * The fields are both the select list, joined by commas, and the column order of each line.
     * Dotted names such as examerentity.examername are read back with the same string.
     */
    private static void print(String title, String entity, QFilter filter, String... fields) {
        System.out.println("== " + title);
        for (DynamicObject row : new HRBaseServiceHelper(entity).query(String.join(",", fields), new QFilter[] {filter})) {
            StringBuilder line = new StringBuilder("  ");
            for (String field : fields) {
                // Each value is printed as field=value followed by two spaces, and the trailing
                // spaces are trimmed before printing.
                line.append(field).append('=').append(row.get(field)).append("  ");
            }
            System.out.println(line.toString().trim());
        }
    }
}
