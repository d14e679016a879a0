// Replacement for the HR micro-service caller: calls the stand-in object of the remote app service.
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.hr.remote.BrmRuleService;
import kd.hr.remote.HaosAdminOrgInfoQueryService;
import kd.hr.remote.HrcsActivityService;
import kd.hr.remote.HrcsBizDataPermissionService;
import kd.hr.remote.HrpiEmpSupRelService;
import kd.hr.remote.HrtiService;

public class HRMServiceHelper {
    private static final Map<String, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put("hrcs/IHRCSActivityService", new HrcsActivityService());
        SERVICES.put("hrcs/IHRCSBizDataPermissionService", new HrcsBizDataPermissionService());
        SERVICES.put("brm/IBRMRuleService", new BrmRuleService());
        SERVICES.put("haos/IHAOSBatchAdminOrgInfoQueryService", new HaosAdminOrgInfoQueryService());
        SERVICES.put("hrpi/IHRPIEmpSupRelService", new HrpiEmpSupRelService());
        SERVICES.put("hrti/IHRTIService", new HrtiService());
    }

    /** Calls the public method of that name and argument count; its exception is rethrown. */
    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        // Only the six services registered in the static block can be reached, and they are called
        // in-process; the platform helper dispatches the call to the named app's service instead.
        Object service = SERVICES.get(appId + "/" + serviceName);
        if (service == null) {
            throw new IllegalArgumentException("no service " + appId + "/" + serviceName);
        }
        int argCount = args == null ? 0 : args.length;
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == argCount) {
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + serviceName + "." + methodName + "/" + argCount);
    }
}
