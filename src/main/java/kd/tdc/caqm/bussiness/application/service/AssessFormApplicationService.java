/*
 * Keeps one shared instance and reads a single assessment form record by id through
 * AssessFormDomainService.
 */
package kd.tdc.caqm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.AssessFormDomainService;

/**
 * Description: 考核表设置Application Service类...
 *
 */
public class AssessFormApplicationService {
    /**
     * Created once when the class loads and returned by getInstance; the class keeps no other
     * state.
     */
    private static final AssessFormApplicationService ASSESS_FORM_APPLICATION_SERVICE = new AssessFormApplicationService();

    public static AssessFormApplicationService getInstance() {
        return ASSESS_FORM_APPLICATION_SERVICE;
    }

    public DynamicObject queryOneById(String selectFields, Long id) {
        // The lookup is a single id-equality filter, and selectFields chooses which fields come
        // back.
        QFilter idQFilter = new QFilter("id", "=", id);
        return AssessFormDomainService
            .queryOne(selectFields, new QFilter[] {idQFilter});
    }

}
