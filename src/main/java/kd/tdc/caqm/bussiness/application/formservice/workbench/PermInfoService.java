/*
 * Looks up the current user's permission info for every workbench entity in parallel and returns
 * it keyed by entity name. queryPermInfoByEntityName submits one PremInfoCallable per name in
 * PermConstants.WORK_BENCH_ENTITY_NAMES to a pool shared by all callers, then blocks on each
 * future in the order it was submitted. An entity whose task fails to submit, or whose future
 * fails, is logged and left out of the map, so callers must handle missing keys.
 */
package kd.tdc.caqm.bussiness.application.formservice.workbench;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.constants.workbench.PermConstants;

/**
 * Description: 申请单权限信息查询实现...
 *
 */
public class PermInfoService {
    /**
     * Static, so every call of this class shares one pool and its threads.
     */
    private static final ThreadPool THREAD_POOL = ThreadPools
            .newCachedThreadPool("PermInfoServiceThreadpool", 3, 6);
    private static final Log LOG = LogFactory.getLog(PermInfoService.class);

    /**
     * 根据实体号查询获得权限信息
     *
     * @return 实体号为主键的map
     */
    public Map<String, PermInfoBo> queryPermInfoByEntityName() {
        try {
            List<Future<PermInfoBo>> futureList = new ArrayList<>(8);
            // All tasks are submitted before any get() is called, so the lookups run at the same
            // time instead of one after another.
            PermConstants.WORK_BENCH_ENTITY_NAMES.stream().forEach(entityName -> {
                try {
                    Future<PermInfoBo> future = THREAD_POOL.submit(
                            new PremInfoCallable(new PermInfoBo(entityName)));
                    futureList.add(future);
                } catch (Exception e) {
                    LOG.error("queryPermInfoByEntityName submit task error, entityName: {}",
                            entityName, e);
                }

            });

            Map<String, PermInfoBo> resultMap = new HashMap<>(8);
            futureList.forEach(future -> {
                try {
                    PermInfoBo permInfoBo = future.get();
                    // Keyed by the name the bo carries; if a name appeared twice, the result of
                    // the later future replaces the earlier one.
                    resultMap.put(permInfoBo.getEntityName(), permInfoBo);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, then carries on with the next future instead of
                    // stopping.
                    Thread.currentThread().interrupt();
                    LOG.error("queryPermInfoByEntityName method InterruptedException", e);
                } catch (ExecutionException e) {
                    LOG.error("queryPermInfoByEntityName method ExecutionException", e);
                }
            });

            return resultMap;
        } catch (Exception e) {
            LOG.error("queryPermInfoByEntityName method error", e);
            // Any other failure gives an empty map rather than an exception.
            return new HashMap<>(0);
        }
    }

}
