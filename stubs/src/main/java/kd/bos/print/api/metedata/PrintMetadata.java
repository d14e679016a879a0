// Stand-in for the host platform's print template metadata: the template record it was read from.
package kd.bos.print.api.metedata;

import kd.bos.dataentity.entity.DynamicObject;

public class PrintMetadata {
    private final DynamicObject template;

    public PrintMetadata(DynamicObject template) {
        this.template = template;
    }
}
