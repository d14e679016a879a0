/*
 * Reads the workflow running for a bill from the platform's process instances (wf_procinst,
 * business key = bill id) and gives, for each, the activity scheme number and version it runs.
 * Instances of the given entity are preferred; when none carries that entity number (a node
 * entity such as caqm_empselfassess is passed for the apply bill's flow), every running instance
 * of the bill is used.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class WorkFlowService {

    private static final Log logger = LogFactory.getLog(WorkFlowService.class);

    private static final HRBaseServiceHelper PROC_INST_HELPER = new HRBaseServiceHelper("wf_procinst");

    /**
     * 获取单据运行中流程的编码与版本
     * @return 流程编码 -> 版本, 查不到时为空map
     */
    public Map<String, String> getWorkFlowNumberAndVersion(String billId, String entityNumber) {
        Map<String, String> numVersionMap = new LinkedHashMap<>(4);
        if (billId == null || billId.isEmpty()) {
            return numVersionMap;
        }
        DynamicObject[] instances = PROC_INST_HELPER.query("id,entitynumber,procnumber,procversion,state",
                new QFilter[]{new QFilter("businesskey", "=", billId)}, "id asc");
        List<DynamicObject> running = Arrays.stream(instances).filter(WorkFlowService::isRunning)
                .collect(Collectors.toList());
        List<DynamicObject> ofEntity = running.stream()
                .filter(inst -> entityNumber != null && entityNumber.equals(inst.getString("entitynumber")))
                .collect(Collectors.toList());
        for (DynamicObject inst : ofEntity.isEmpty() ? running : ofEntity) {
            String number = inst.getString("procnumber");
            if (number != null && !number.isEmpty()) {
                numVersionMap.put(number, inst.getString("procversion"));
            }
        }
        logger.info("getWorkFlowNumberAndVersion billId:{}, entityNumber:{}, result:{}", billId, entityNumber, numVersionMap);
        return numVersionMap;
    }

    // 状态为空或 running 的实例为运行中
    private static boolean isRunning(DynamicObject inst) {
        String state = inst.getString("state");
        return state == null || state.isEmpty() || "running".equals(state);
    }
}
