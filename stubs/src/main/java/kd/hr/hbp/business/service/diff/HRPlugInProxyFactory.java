// Replacement for the HR extension-point proxy factory. Plug-ins are registered as records of the
// store entity "hbp_extplugin": extpoint (the extension point name), pluginclass (class name),
// enable (boolean; an unset value counts as enabled), seq (call order).
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPlugInProxyFactory {
    public static final String REGISTRY_ENTITY = "hbp_extplugin";

    // The first and last arguments (scope and parameters) do not narrow the lookup here.
    public static <T> HRPluginProxy<T> create(Object scope, Class<T> type, String extPointName, Object params) {
        DynamicObject[] rows = new HRBaseServiceHelper(REGISTRY_ENTITY).query("id,extpoint,pluginclass,enable,seq",
                new QFilter[]{new QFilter("extpoint", "=", extPointName)}, "seq asc");
        List<T> plugins = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            if (row.get("enable") != null && !row.getBoolean("enable")) {
                continue;
            }
            try {
                Object plugin = Class.forName(row.getString("pluginclass")).getDeclaredConstructor().newInstance();
                if (type.isInstance(plugin)) {
                    plugins.add(type.cast(plugin));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create extension plug-in " + row.getString("pluginclass"), e);
            }
        }
        return new HRPluginProxy<>(plugins);
    }
}
