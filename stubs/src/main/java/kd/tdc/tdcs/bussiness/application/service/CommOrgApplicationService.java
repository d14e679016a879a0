// Replacement for the talent-development organization service: certification groups are records
// of the store entity "tdcs_certgroup" (number, name, status, enable, entry "certcentry" with
// membername, membernumber, userstatus, isemp, boentryid).
package kd.tdc.tdcs.bussiness.application.service;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CommOrgApplicationService {
    public static final String CER_GROUP_ENTITY = "tdcs_certgroup";

    public DynamicObject[] queryCerGroupByAnyFilter(String selectProperties, List<QFilter> filters) {
        QFilter[] array = filters == null ? new QFilter[0]
                : filters.stream().filter(Objects::nonNull).toArray(QFilter[]::new);
        return new HRBaseServiceHelper(CER_GROUP_ENTITY).query(selectProperties, array);
    }
}
