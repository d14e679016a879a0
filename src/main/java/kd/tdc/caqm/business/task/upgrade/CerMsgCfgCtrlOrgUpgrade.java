/*
 * Runs once as a scheduled upgrade task. It presets control-organization use-range data for the
 * caqm_cermsgcfg entity, stored in table t_caqm_cermsgcfg in the "hr" database. It then turns off
 * its own job and schedule so it does not run again. execute builds a map from data id to org id
 * and passes it to afterExecuteSqlWithResult. It logs a failed result and always finishes with
 * disableTask, which finds the scheduler entry through the inherited taskId.
 */
package kd.tdc.caqm.business.task.upgrade;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class CerMsgCfgCtrlOrgUpgrade extends AbstractTask {

    private static final Log LOG = LogFactory.getLog(CerMsgCfgCtrlOrgUpgrade.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        LOG.info("CerMsgCfgCtrlOrgUpgrade.execute start...");
        Map<Long, Long> dataOrgMap = new HashMap<>(4);
        // Each key is a preset data id and each value is the org id that data is assigned to; all
        // four entries map to the same org.
        dataOrgMap.put(2468174039873866752L, 100000L);
        dataOrgMap.put(2468176466840767488L, 100000L);
        dataOrgMap.put(2468178105655879680L, 100000L);
        dataOrgMap.put(2468180658359625728L, 100000L);
        UpgradeResult result = afterExecuteSqlWithResult("caqm_cermsgcfg", "t_caqm_cermsgcfg", "hr", dataOrgMap);
        // A failed result is only logged, so the task is still disabled and will not retry by
        // itself.
        if(!result.isSuccess()){
            LOG.error("CerMsgCfgCtrlOrgUpgrade.execute result:{}", result.toString());
        }
        disableTask();
    }

    public UpgradeResult afterExecuteSqlWithResult(String entity, String tableName, String dbKey, Map<Long, Long> dataOrgMap){
        // Passing false tells the helper this entity is not tree-structured base data.
        boolean isTreeType = false;
        return BaseDataServiceHelper.presetCtrlOrgUseRangData(dbKey, entity, tableName, dataOrgMap, isTreeType);
    }

    private void disableTask(){
        ScheduleManager service = ServiceFactory.getService(ScheduleManager.class);
        // taskId comes from AbstractTask. Disabling both the job and the schedule stops any later
        // trigger of this task.
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        service.disableJob(taskInfo.getJobId());
        service.disableSchedule(taskInfo.getScheduleId());
    }
}
