/*
 * Wraps the remote hrcs IHRCSActivityService: every method forwards through invokeHRMPService by
 * method name and casts the returned Object. It covers reading activity schemes from a workflow
 * bill, computing SLA, and task actions: consent, terminate, reject, assign and rebinding a bill.
 * Single-id actions skip id 0, and batch consent/terminate skip empty lists and drop null or zero
 * ids. Reject and assign forward their input unchanged and return the OperationResult, while the
 * other actions discard it. Every task action passes " " as its final argument.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;

public class ActvGenerateExtService {
    private static final Log logger = LogFactory.getLog(ActvGenerateExtService.class);

    /**
     * 根据单据获取活动信息
     * @param bill
     */
    public Map<String, Object> getActivitySchemeMapFromWorkflow(DynamicObject bill){
        logger.info("call hrcs getActivitySchemeFromWorkflow， bill: {}", bill);
        // The second argument is the field list the remote side loads; the returned map carries
        // the "success" and "data" keys read by getActivitySchemeFromWorkflow.
        Map<String,Object> resultMap =  (Map<String,Object>)HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService",
                "getActivitySchemeFromWorkflow", new Object[] {bill,"id,actschemeentry.activity,actschemeentry.activity,actschemeentry.actbizobj,actschemeentry.actinfo.actbizobj"});
        logger.info("getActivitySchemeByNumberAndVersion result, {}", resultMap);
        return resultMap;
    }

    public Integer getSlaByNumberAndVersion(Map<String, String> numVersionMap, String entityName){
        // Result is the sla of the last matching entry across all schemes, or 0. Example: if the
        // second entry's actbizobj number equals entityName and has sla 48, the result is 48.
        int sla = 0;
        for(Map.Entry<String, String> entry : numVersionMap.entrySet()){
            DynamicObject dynamicObject = (DynamicObject) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService",
                                "getActivitySchemeByNumberAndVersion", new Object[] {"id,number,name,actinfo.id,actinfo.actbizobj,actinfo.sla",entry.getKey(),entry.getValue()});
            // The remote result is dereferenced directly, so each number/version pair must resolve
            // to a scheme.
            DynamicObjectCollection actSchemeEntrys = dynamicObject.getDynamicObjectCollection("actschemeentry");
            for(DynamicObject actSchemeEntry : actSchemeEntrys){
                DynamicObjectCollection actInfo = actSchemeEntry.getDynamicObjectCollection("actinfo");
                // An entry without actinfo is skipped; the other entries are still compared.
                if(CollectionUtils.isEmpty(actInfo)){
                    continue;
                }
                // Only the first actinfo row of each entry is compared.
                String actBizObj = actInfo.get(0).getDynamicObject("actbizobj").getString("number");
                if(entityName.equals(actBizObj)){
                    sla = actInfo.get(0).getInt("sla");
                }
            }
        }
        return sla;
    }
    /**
     * 根据单据获取活动信息
     * @param bill
     */
    public DynamicObject getActivitySchemeFromWorkflow(DynamicObject bill){
        Map<String,Object> resultMap = getActivitySchemeMapFromWorkflow(bill);
        // Unboxing requires the map to contain a Boolean "success"; on false the caller gets null
        // instead of data.
        boolean success = (boolean)resultMap.get("success");
        if(!success){
            return null;
        }
        return (DynamicObject)resultMap.get("data");
    }


    /**
     * 确认任务
     * @param actvId
     */
    public void consentActv(long actvId){
        // Id 0 means no activity, so no remote call is made.
        if (actvId == 0){
            return;
        }
        OperationResult operationResult = (OperationResult)HRMServiceHelper.invokeHRMPService("hrcs","IHRCSActivityService",
                "consentTask",new Object[] { actvId, " " });
    }



    /**
     * 任务同意
     * @param actvIdList
     */
    public void batchConsentTask(List<Long> actvIdList){
        if(HRCollUtil.isEmpty(actvIdList)){
            return;
        }
        // Example: [5, null, 0, 7] becomes [5, 7]. A list that filters down to empty is still
        // sent.
        List<Long> newActvIdList = actvIdList.stream().filter(k -> k != null && k != 0).collect(Collectors.toList());
        OperationResult operationResult = (OperationResult)HRMServiceHelper.invokeHRMPService("hrcs","IHRCSActivityService",
                "batchConsentTask",new Object[] { newActvIdList, " " });
    }

    /**
     * 任务中止
     * @param actvId
     */
    public void terminateTask(long actvId){
        if (actvId == 0){
            return;
        }
        OperationResult operationResult = (OperationResult)HRMServiceHelper.invokeHRMPService("hrcs","IHRCSActivityService",
                "terminateTask",new Object[] { actvId, " " });
    }

    /**
     * 批量任务中止
     * @param actvIds
     */
    public void batchTerminateTask(List<Long> actvIds){
        if(HRCollUtil.isEmpty(actvIds)){
            return;
        }
        List<Long> newActvIdList = actvIds.stream().filter(k -> k != null && k != 0).collect(Collectors.toList());
        OperationResult operationResult = (OperationResult)HRMServiceHelper.invokeHRMPService("hrcs","IHRCSActivityService",
                "batchTerminateTask",new Object[] { newActvIdList, " " });
    }

    /**
     * 任务拒绝
     * @param actvIdList
     * @return
     */
    public OperationResult batchRejectTask(List<Long> actvIdList){
        // Unlike the batch consent and terminate methods, the list is sent without an empty check
        // or filtering.
        return (OperationResult)HRMServiceHelper.invokeHRMPService("hrcs","IHRCSActivityService",
                "batchRejectTask",new Object[] { actvIdList, " " });
    }

    /**
     * 任务转办
     * @param taskId
     * @param destHandlerIdList
     * @return
     */
    public OperationResult assignTask(Long taskId, List<Long> destHandlerIdList){
        return (OperationResult)HRMServiceHelper.invokeHRMPService("hrcs","IHRCSActivityService",
                "assignTask",new Object[] { taskId, destHandlerIdList, " " });
    }

    /***
     *function: 根据任务id绑定单据id和编号
     * @param taskId
     * @param bindBizBillId
     * @param bindBizNum
     */
    public void updateTaskBindBillInfo(Long taskId, Long bindBizBillId, String bindBizNum){
        logger.info("call hrcs updateTaskBindBillInfo， taskId: {}， bindBizBillId: {}, bindBizNum: {}", taskId, bindBizBillId, bindBizNum);
        // Nothing is returned; the remote result is ignored.
        HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService", "updateTaskBindBillInfo",
                new Object[] { taskId,bindBizBillId,bindBizNum});
    }
}
