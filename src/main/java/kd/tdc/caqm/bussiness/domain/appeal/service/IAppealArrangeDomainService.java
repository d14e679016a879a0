/*
 * A contract for domain operations on appeal arrangement records. It covers permission-scoped
 * to-do queries, lookups by bill number, application or appeal, and bulk rewrites of examiner and
 * reviewer names or numbers after an employee's data changes. Callers reach the implementation
 * through getInstance instead of constructing it. Most methods are documented only by pointing at
 * AppealArrangeDomainServiceImpl, where the actual filters live.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.domain.appeal.service.impl.AppealArrangeDomainServiceImpl;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

/**
 * 安排申诉任务单(申诉安排)领域服务接口
 **/
public interface IAppealArrangeDomainService extends ITDCBaseDomainService {

    /**
     * 详见实现类{@link AppealArrangeDomainServiceImpl}
     */
    static IAppealArrangeDomainService getInstance() {
        // InstanceGenUtil supplies the shared instance of the implementation class.
        return InstanceGenUtil.getSingletonInstance(AppealArrangeDomainServiceImpl.class);
    }

    /**
     * 详见实现类{@link AppealArrangeDomainServiceImpl#queryByPermInfo(String, PermInfoBo)}
     */
    DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo);

    /**
     * 详见实现类{@link AppealArrangeDomainServiceImpl#querySlaByBillno(String, List)}
     */
    DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos);

    /**
     * 详见实现类{@link AppealArrangeDomainServiceImpl#queryByApplyId(String, long)}
     */
    DynamicObject queryByApplyId(String selectProperties, long applyId);

    /**
     * 详见实现类{@link AppealArrangeDomainServiceImpl#queryByApplyIds(String, List)}
     */
    DynamicObject[] queryByApplyIds(String selectProperties, List<Long> applyIds);

    /**
     * 详见实现类{@link AppealArrangeDomainServiceImpl#queryJudgesevalByApplyId(Long)}
     */
    Boolean queryJudgesevalByApplyId(final Long applyId);

    /**
     * 修改每个安排的考官编号
     *
     * @param number     更新后
     * @param employeeId 员工主键
     */
    void updateExamerNumByEmployeeId(String number, Long employeeId);

    /**
     * 修改每个安排的考官姓名
     * @param afterName    更新后考官姓名
     * @param employeeId   更新的人员
     */
    void updateExamerNameByEmployeeId(final String beforeName, final String afterName, final Long employeeId);

    /**
     * 修改申诉安排复议人姓名
     *
     * @param afterName  更新后复议人姓名
     * @param employeeId 更新的人员id
     */
    void updateResoerNameByEmployeeId(final String afterName, final Long employeeId);

    /**
     * 查询申诉组不为空的申诉安排
     */
    DynamicObject[] queryIsCerGroupExamer();

    /**
     * Looks up the one arrangement linked to the given appeal. It takes the appeal key as Object,
     * so any key form the caller holds can be passed.
     */
    DynamicObject queryByAppealId(String selectProperties, Object appealId);
}
