// Stand-in for the host platform's form operation.
package kd.bos.form.operate;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class FormOperate {
    private final String operateKey;
    private final String entityId;
    private final ListSelectedRowCollection listSelectedData;

    public FormOperate(String operateKey, String entityId, ListSelectedRowCollection listSelectedData) {
        this.operateKey = operateKey;
        this.entityId = entityId;
        this.listSelectedData = listSelectedData == null ? new ListSelectedRowCollection() : listSelectedData;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getEntityId() {
        return entityId;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }
}
