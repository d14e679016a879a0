// Replacement for the talent-development certification process records: records of the store
// entity "tdcs_cerprocessrecord" (employee, applyid, cerstandid, cerlevelid as text, cerresult,
// ceropinion, isenable "1"/"0", enabledate, disenabledate, submittime, createtime, ...).
// A pass record has cerresult equal to the module's pass code (CerResultEnum.CER_PASS).
package kd.tdc.tdcs.bussiness.domain.cerprocess.service;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;

@EntityNumber("tdcs_cerprocessrecord")
public class CerProcessRecordDomainService extends AbstractTDCBaseDomainService {

    // A new record gets its creation time when it has none.
    @Override
    public Object saveOne(DynamicObject record) {
        if (record.getDate("createtime") == null) {
            record.set("createtime", new Date());
        }
        return super.saveOne(record);
    }

    public Object[] updateDates(DynamicObject[] records) {
        return getHelper().updateDatas(records);
    }

    public DynamicObject[] queryRecordByFilters(String selectProperties, QFilter[] filters) {
        return query(selectProperties, filters);
    }

    public DynamicObject[] queryRecordByEmpId(String selectProperties, Long employeeId, String orderBy) {
        return query(selectProperties, new QFilter[]{employeeFilter(employeeId)}, orderBy);
    }

    public DynamicObject[] queryRecordByEmpoyeeId(String selectProperties, Long employeeId) {
        return query(selectProperties, new QFilter[]{employeeFilter(employeeId)});
    }

    public DynamicObject[] querypPassRecordByEmpId(String selectProperties, Long employeeId) {
        return query(selectProperties, new QFilter[]{employeeFilter(employeeId),
                new QFilter("cerresult", "=", CerResultEnum.CER_PASS.getNumber())});
    }

    public DynamicObject[] querypPassRecordByEmployeeId(String selectProperties, Long employeeId) {
        return querypPassRecordByEmpId(selectProperties, employeeId);
    }

    public DynamicObject querypRecordByApplyId(String selectProperties, Long applyId) {
        return queryOne(selectProperties, new QFilter[]{new QFilter("applyid", "=", applyId)});
    }

    // Records whose approver opinion is empty.
    public DynamicObject[] queryNoOpinionRecoredData(String selectProperties) {
        QFilter noOpinion = new QFilter("ceropinion", "is null", null).or(new QFilter("ceropinion", "=", ""));
        return query(selectProperties, new QFilter[]{noOpinion});
    }

    // True when the employee already holds an enabled record of this standard and level.
    public boolean checkCreApplyIsRepeatSubmit(long employeeId, long standId, long levelId) {
        return getHelper().isExists(new QFilter[]{employeeFilter(employeeId),
                new QFilter("cerstandid", "=", standId),
                new QFilter("cerlevelid", "=", String.valueOf(levelId)),
                new QFilter("isenable", "=", "1")});
    }

    private static QFilter employeeFilter(Long employeeId) {
        return new QFilter("employee", "=", employeeId);
    }
}
