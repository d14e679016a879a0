/*
 * Maps bill entity numbers to the fully qualified names of their application service classes, and
 * creates service instances from those names by reflection. The map is filled once in the static
 * initializer and then frozen. Both lookup methods read it, and the class-based one delegates to
 * the string-based one. Several entity numbers share a service class, so one class may serve more
 * than one bill.
 */
package kd.tdc.caqm.bussiness.application.formservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.guava.ImmutableMapUtil;

/**
 * @type 单据服务类工厂
 */
public class BillTypeServiceFactory {

    /**
     * Keyed by entity number and valued by class name; it is read-only after class initialization.
     */
    private static final Map<String, String> serviceMap;

    static {
        Map<String, String> tempMap = new HashMap<>(16);
        //申报
        tempMap.put("caqm_cerapplybill", "kd.tdc.caqm.bussiness.application.service.ApplyApplicationService");
        tempMap.put("caqm_empapplybill", "kd.tdc.caqm.bussiness.application.service.ApplyApplicationService");
        tempMap.put("caqm_cerexamine", "kd.tdc.caqm.bussiness.application.service.ExamineApplicationService");
        tempMap.put("caqm_cerresolution", "kd.tdc.caqm.bussiness.application.service.ResoApplicationService");
        tempMap.put("caqm_empselfassess", "kd.tdc.caqm.bussiness.application.service.EmpSelfApplicationService");
        tempMap.put("caqm_qualexamine", "kd.tdc.caqm.bussiness.application.service.QualApplicationService");
        // 考试安排
        tempMap.put("caqm_examschedule", "kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService");

        // 公示
        tempMap.put("caqm_cerapplybill_pub_ly",
                "kd.tdc.caqm.bussiness.application.service.publicity.PublicityApplicationService");
        tempMap.put("caqm_cerresolution_ly",
                "kd.tdc.caqm.bussiness.application.service.publicity.PublicityApplicationService");
        tempMap.put("caqm_managepublicity",
                "kd.tdc.caqm.bussiness.application.service.publicity.PublicityManageApplicationService");

        // 申诉
        tempMap.put("caqm_cerappealbill",
                "kd.tdc.caqm.bussiness.application.service.appeal.EmpAppealApplicationService");
        tempMap.put("caqm_appealdeal", "kd.tdc.caqm.bussiness.application.service.appeal.AppealDealApplicationService");
        tempMap.put("caqm_appealcommbill",
                "kd.tdc.caqm.bussiness.application.service.appeal.AppealCommApplicationService");
        tempMap.put("caqm_appealarrange",
                "kd.tdc.caqm.bussiness.application.service.appeal.AppealArrangeApplicationService");
        tempMap.put("caqm_appealexambill",
                "kd.tdc.caqm.bussiness.application.service.appeal.AppealExamApplicationService");
        tempMap.put("caqm_appealreso", "kd.tdc.caqm.bussiness.application.service.appeal.AppealResoApplicationService");


        // Freezes the registry so no caller can alter the entries after initialization.
        serviceMap = ImmutableMapUtil.copyOf(tempMap);
    }

    public static <T> T getService(Class<T> clazz) {
        // The first entity number registered for the class is used as the lookup key (the simple
        // name when none is), and the result is cast to T without a runtime check.
        return (T) getService(serviceMap.entrySet().stream().filter(e -> e.getValue().equals(clazz.getName()))
                .map(Map.Entry::getKey).findFirst().orElse(clazz.getSimpleName()));
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // An unknown name fails fast with a localized message naming the missing key.
        if (className == null) {
            throw new RuntimeException(
                    String.format(ResManager.loadKDString("未找到%s对应的服务实现。",
                                    "BillTypeServiceFactory_0", "tdc-caqm-business"),
                            serviceName));
        }

        try {
            Class<?> clz = Class.forName(className);
            // Each call builds a fresh instance through the no-argument constructor, with no
            // caching. Any reflective failure, such as a missing class or constructor, is rethrown
            // as a RuntimeException with the same message and the cause attached.
            return clz.newInstance();
        } catch (Exception exp) {
            throw new RuntimeException(
                    String.format(ResManager.loadKDString("未找到%s对应的服务实现。",
                                    "BillTypeServiceFactory_0", "tdc-caqm-business"),
                            serviceName), exp);
        }
    }

}
