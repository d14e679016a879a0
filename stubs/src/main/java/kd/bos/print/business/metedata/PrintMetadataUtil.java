// Stand-in for the host platform's print template reader: templates are store records of entity
// "bos_printtpl" (a run sets number, name, formid); an unknown id gives null.
package kd.bos.print.business.metedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.print.api.metedata.PrintMetadata;

public class PrintMetadataUtil {
    public static final String TEMPLATE_ENTITY = "bos_printtpl";

    public static PrintMetadata getPrintMetadata(String templateId) {
        DynamicObject tpl = DataStore.findById(templateId);
        if (tpl == null || !TEMPLATE_ENTITY.equals(tpl.getDataEntityType().getName())) {
            return null;
        }
        return new PrintMetadata(tpl);
    }
}
