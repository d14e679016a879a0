/*
 * Reads single fields from a form's data entity or from a DynamicObject. Null arguments and any
 * thrown exception become a fixed fallback value and a logged key instead of an error.
 */
package kd.tdc.caqm.bussiness.application.formservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class CaqmEntitySafeValue {

    private static final Log logger = LogFactory.getLog(CaqmEntitySafeValue.class);

    /**
     * Returns true if any argument is null; each getter calls it as a guard before it touches the
     * model.
     */
    private static boolean isNull(Object... obj) {
        for (Object o : obj) {
            if (null == o) {
                return true;
            }
        }
        return false;
    }

    public static String getString(AbstractFormPlugin plugin, String key) {
        if (isNull(plugin, key)) {
            return null;
        }
        try {
            return plugin.getView().getModel().getDataEntity().getString(key);
        } catch (Exception e) {
            logger.error("cannot find key:{}", key);
            return null;
        }
    }

    public static Long getLong(AbstractFormPlugin plugin, String key) {
        if (isNull(plugin, key)) {
            // Zero stands for both a missing input and a failed read, so callers cannot tell
            // either case from a stored zero.
            return 0L;
        }
        try {
            return plugin.getView().getModel().getDataEntity().getLong(key);
        } catch (Exception e) {
            logger.error("cannot find key:{}", key);
            return 0L;
        }
    }

    public static Boolean getBoolean(DynamicObject model, String key) {
        if (isNull(model, key)) {
            // False is likewise returned for null input or a failed read.
            return false;
        }
        try {
            return model.getBoolean(key);
        } catch (Exception e) {
            logger.error("cannot find key:{}", key);
            return false;
        }
    }
}
