/*
 * Handles a change-record effect event by refreshing the examiner and resolver names and numbers
 * copied onto exam schedules (caqm_examschedule) and appeal arrangements (caqm_appealarrange). The
 * event's business keys are parsed as change record ids, which are resolved to affected employees
 * and their user ids. handleEvent runs both batch updates in one transaction so they commit or
 * roll back together. Each batch method loads matching bills and matches rows by employee id, or
 * failing that by user id through a reversed map. It saves only if some value differs, and
 * updateExamerEntry serves both methods for the examiner rows.
 */
package kd.tdc.caqm.bussiness.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.infrastructure.client.chgrecord.service.IChgRecordService;

public class CaqmChgRecordEffectEventServicePlugin implements IEventServicePlugin {

    private static final Log LOG = LogFactory.getLog(CaqmChgRecordEffectEventServicePlugin.class);

    @Override
    public Object handleEvent(KDBizEvent evt) {
        // The cast assumes the event is an EntityEvent; any other event type throws
        // ClassCastException here.
        EntityEvent entityEvent = (EntityEvent) evt;

        if (entityEvent.getBusinesskeys().isEmpty()) {
            LOG.warn("CaqmChgRecordEffectEventServicePlugin: businesskeys is empty, skip.");
            return null;
        }

        // Every key must parse as a long. A non-numeric key throws before the transaction starts,
        // so nothing is updated.
        List<Long> chgRecordIdList = entityEvent.getBusinesskeys().stream()
                .map(Long::valueOf)
                .collect(Collectors.toList());
        LOG.info("CaqmChgRecordEffectEventServicePlugin: chgRecordIdList={}", chgRecordIdList);

        // Map keys are employee ids; each value is the employee object whose name and empnumber
        // are later written to the bills.
        Map<Long, DynamicObject> employeeMap = IChgRecordService.getInstance()
                .getEmployeeMapByChgRecordIds(chgRecordIdList);

        if (employeeMap.isEmpty()) {
            LOG.info("CaqmChgRecordEffectEventServicePlugin: no employee found, skip.");
            return null;
        }
        LOG.info("CaqmChgRecordEffectEventServicePlugin: {} employees to update", employeeMap.size());

        // Maps employee id to user id. Null or zero user ids are filtered out wherever this map is
        // used.
        Map<Long, Long> empToUserMap = new ExternalService()
                .getUserIdByEmpIdList(new ArrayList<>(employeeMap.keySet()));
        LOG.info("CaqmChgRecordEffectEventServicePlugin: empToUserMap size={}", empToUserMap.size());

        // Both batch updates share this transaction, so a failure in the appeal update also undoes
        // the schedule update.
        TXHandle txHandle = TX.required();
        try {
            batchUpdateExamSchedule(employeeMap, empToUserMap);
            batchUpdateAppealArrange(employeeMap, empToUserMap);
        } catch (Exception e) {
            // The exception is logged and not rethrown, so handleEvent returns null whether or not
            // the updates succeeded.
            txHandle.markRollback();
            LOG.error("CaqmChgRecordEffectEventServicePlugin: batch update failed, transaction rolled back", e);
        } finally {
            // Closing in finally ends the transaction on both paths, committing unless rollback
            // was marked.
            txHandle.close();
        }

        LOG.info("CaqmChgRecordEffectEventServicePlugin: end");
        return null;
    }

    private void batchUpdateExamSchedule(Map<Long, DynamicObject> employeeMap,
                                         Map<Long, Long> empToUserMap) {
        // Matches on employee ids directly, and on user ids to reach examiners and resolvers who
        // are recorded only as system users.
        Set<Long> employeeIds = employeeMap.keySet();
        // 提取userId集合，用于匹配没有员工身份的考核人
        List<Long> userIds = empToUserMap.values().stream()
                .filter(uid -> uid != null && uid != 0L)
                .collect(Collectors.toList());

        HRBaseServiceHelper scheduleHelper = new HRBaseServiceHelper("caqm_examschedule");

        // 构建过滤条件：(examerEntry.examemployee in employeeIds) OR (empresoer in employeeIds)
        //             OR (examerEntry.entityexamerbosuser in userIds) OR (bos_resoer in userIds)
        QFilter examerFilter = new QFilter("examerentity.examemployee.id", "in", employeeIds);
        // A bill matches when any of the four references (examiner employee, resolver employee,
        // examiner user, resolver user) points at an affected person.
        QFilter resoerFilter = new QFilter("empresoer.id", "in", employeeIds);
        QFilter combinedFilter = examerFilter.or(resoerFilter);
        // The user-id filters are added only when at least one valid user id exists.
        if (!userIds.isEmpty()) {
            QFilter bosExamerFilter = new QFilter("examerentity.entityexamerbosuser.id", "in", userIds);
            QFilter bosResoerFilter = new QFilter("bos_resoer.id", "in", userIds);
            combinedFilter = combinedFilter.or(bosExamerFilter).or(bosResoerFilter);
        }

        // Only the name text fields and the references needed for matching are loaded, and save
        // writes back these same objects.
        String selectProperties = String.join(",",
                "examertxt", "resoertxt",
                "empresoer", "bos_resoer",
                "examerentity.examemployee",
                "examerentity.examername",
                "examerentity.examernum",
                "examerentity.entityexamerbosuser");

        // load is used rather than query so the returned objects can be changed and saved.
        DynamicObject[] schedules = scheduleHelper.load(selectProperties, new QFilter[]{combinedFilter});
        if (schedules == null || schedules.length == 0) {
            return;
        }

        // 反向map：userId -> empId
        Map<Long, Long> userToEmpMap = empToUserMap.entrySet().stream()
                .filter(entry -> entry.getValue() != null && entry.getValue() != 0L)
                .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey, (v1, v2) -> v1));

        boolean anyChanged = false;
        for (DynamicObject schedule : schedules) {
            boolean changed = false;

            // 更新考核人
            DynamicObjectCollection examerEntry = schedule.getDynamicObjectCollection("examerentity");
            // Changes are made in place on the entry rows, so the new names are already in
            // examerEntry when it is read below.
            boolean examerChanged = updateExamerEntry(examerEntry, employeeMap, empToUserMap);
            if (examerChanged) {
                // 重新拼接考核人姓名
                List<String> nameList = examerEntry.stream()
                        .map(row -> row.getString("examername"))
                        .collect(Collectors.toList());
                schedule.set("examertxt", String.join(";", nameList));
                changed = true;
            }

            // 更新定责人: 优先用empresoer，为空则匹配bos_resoer
            long resoerEmpId = schedule.getLong("empresoer.id");
            DynamicObject resoerEmpInfo = null;
            if (resoerEmpId != 0L) {
                resoerEmpInfo = employeeMap.get(resoerEmpId);
            } else {
                long bosResoerId = schedule.getLong("bos_resoer.id");
                if (bosResoerId != 0L) {
                    Long matchedEmpId = userToEmpMap.get(bosResoerId);
                    if (matchedEmpId != null) {
                        resoerEmpInfo = employeeMap.get(matchedEmpId);
                    }
                }
            }
            if (resoerEmpInfo != null) {
                String newName = resoerEmpInfo.getString("name");
                // Only a differing name marks the bill as changed, so a rerun with the same data
                // saves nothing.
                if (!HRStringUtils.equals(schedule.getString("resoertxt"), newName)) {
                    schedule.set("resoertxt", newName);
                    changed = true;
                }
            }

            if (changed) {
                anyChanged = true;
            }
        }

        // One save covers every loaded schedule, including unchanged ones, but only when at least
        // one differs.
        if (anyChanged) {
            scheduleHelper.save(schedules);
        }
    }

    /**
     * Same steps as batchUpdateExamSchedule on caqm_appealarrange, where the resolver user is
     * resoluteuser and the resolver text field is resortxt.
     */
    private void batchUpdateAppealArrange(Map<Long, DynamicObject> employeeMap,
                                          Map<Long, Long> empToUserMap) {
        Set<Long> employeeIds = employeeMap.keySet();
        List<Long> userIds = empToUserMap.values().stream()
                .filter(uid -> uid != null && uid != 0L)
                .collect(Collectors.toList());

        HRBaseServiceHelper arrangeHelper = new HRBaseServiceHelper("caqm_appealarrange");

        // 构建过滤条件
        QFilter examerFilter = new QFilter("examerentity.examemployee.id", "in", employeeIds);
        QFilter resoerFilter = new QFilter("empresoer.id", "in", employeeIds);
        QFilter combinedFilter = examerFilter.or(resoerFilter);
        if (!userIds.isEmpty()) {
            QFilter bosExamerFilter = new QFilter("examerentity.entityexamerbosuser.id", "in", userIds);
            // resoluteuser plays the role that bos_resoer has on exam schedules.
            QFilter bosResoerFilter = new QFilter("resoluteuser.id", "in", userIds);
            combinedFilter = combinedFilter.or(bosExamerFilter).or(bosResoerFilter);
        }

        String selectProperties = String.join(",",
                "examertxt", "resortxt",
                "empresoer", "resoluteuser",
                "examerentity.examemployee",
                "examerentity.examername",
                "examerentity.examernum",
                "examerentity.entityexamerbosuser");

        DynamicObject[] arranges = arrangeHelper.load(selectProperties, new QFilter[]{combinedFilter});
        if (arranges == null || arranges.length == 0) {
            return;
        }

        Map<Long, Long> userToEmpMap = empToUserMap.entrySet().stream()
                .filter(entry -> entry.getValue() != null && entry.getValue() != 0L)
                .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey, (v1, v2) -> v1));

        boolean anyChanged = false;
        for (DynamicObject arrange : arranges) {
            boolean changed = false;

            DynamicObjectCollection examerEntry = arrange.getDynamicObjectCollection("examerentity");
            boolean examerChanged = updateExamerEntry(examerEntry, employeeMap, empToUserMap);
            if (examerChanged) {
                List<String> nameList = examerEntry.stream()
                        .map(row -> row.getString("examername"))
                        .collect(Collectors.toList());
                arrange.set("examertxt", String.join(";", nameList));
                changed = true;
            }

            // 更新定责人
            long resoerEmpId = arrange.getLong("empresoer.id");
            DynamicObject resoerEmpInfo = null;
            if (resoerEmpId != 0L) {
                resoerEmpInfo = employeeMap.get(resoerEmpId);
            } else {
                long bosResoerId = arrange.getLong("resoluteuser.id");
                if (bosResoerId != 0L) {
                    Long matchedEmpId = userToEmpMap.get(bosResoerId);
                    if (matchedEmpId != null) {
                        resoerEmpInfo = employeeMap.get(matchedEmpId);
                    }
                }
            }
            if (resoerEmpInfo != null) {
                String newName = resoerEmpInfo.getString("name");
                if (!HRStringUtils.equals(arrange.getString("resortxt"), newName)) {
                    arrange.set("resortxt", newName);
                    changed = true;
                }
            }

            if (changed) {
                anyChanged = true;
            }
        }

        // As with schedules, every loaded arrangement is saved together once any one differs.
        if (anyChanged) {
            arrangeHelper.save(arranges);
        }
    }

    /**
     * 更新考核人分录中的姓名和工号，优先通过examemployee.id匹配变更记录的员工，
     * 没有员工身份（examemployee为空）时，通过entityexamerbosuser.id(即BosUserId)查找对应员工映射
     * @return true 如果有变化
     */
    private boolean updateExamerEntry(DynamicObjectCollection examerEntry,
                                       Map<Long, DynamicObject> employeeMap,
                                       Map<Long, Long> empToUserMap) {
        // 反向map：userId -> empId
        Map<Long, Long> userToEmpMap = empToUserMap.entrySet().stream()
                .filter(entry -> entry.getValue() != null && entry.getValue() != 0L)
                .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey, (v1, v2) -> v1));

        // Rebuilt on every call from the same input, so it equals the map built by the calling
        // method.
        boolean changed = false;
        for (DynamicObject row : examerEntry) {
            // 优先通过考核人员工id匹配
            long empId = row.getLong("examemployee.id");
            // The user-id lookup runs whenever the employee id is not an affected employee, not
            // only when examemployee is empty.
            DynamicObject empInfo = employeeMap.get(empId);

            // examemployee为空时，通过BosUserId(entityexamerbosuser.id)反查员工
            if (empInfo == null) {
                long bosUserId = row.getLong("entityexamerbosuser.id");
                if (bosUserId != 0L) {
                    Long matchedEmpId = userToEmpMap.get(bosUserId);
                    if (matchedEmpId != null) {
                        empInfo = employeeMap.get(matchedEmpId);
                    }
                }
            }

            // Rows matching no affected person are left untouched.
            if (empInfo == null) {
                continue;
            }

            String newName = empInfo.getString("name");
            String newNumber = empInfo.getString("empnumber");

            // Name and number are compared separately; either one differing sets changed.
            if (!HRStringUtils.equals(row.getString("examername"), newName)) {
                row.set("examername", newName);
                changed = true;
            }
            if (!HRStringUtils.equals(row.getString("examernum"), newNumber)) {
                row.set("examernum", newNumber);
                changed = true;
            }
        }
        // True if at least one row had its name or number rewritten, which tells the caller to
        // rebuild examertxt.
        return changed;
    }
}
