/*
 * Application-layer service for appeal arrangement bills. Nearly every method passes its arguments
 * unchanged to the domain service from IAppealArrangeDomainService.getInstance() and returns that
 * result as is. getJudgeInfo and queryByUniqueKey instead build a new ArrangeDomainService on each
 * call and delegate to it. The class holds no state of its own, so the calls need no particular
 * order.
 */
package kd.tdc.caqm.bussiness.application.service.appeal.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.application.service.appeal.IAppealArrangeApplicationService;
import kd.tdc.caqm.bussiness.domain.appeal.service.IAppealArrangeDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ArrangeDomainService;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.tdcs.bussiness.application.base.service.impl.AbstractTDCBaseApplicationService;

/**
 * <p>申诉安排单</p>
 * 
 *
 */
public class AppealArrangeApplicationServiceImpl extends AbstractTDCBaseApplicationService implements IAppealArrangeApplicationService {

    /**
     * The narrower return type lets the methods below call appeal-arrangement queries directly,
     * without casting. Each call asks getInstance again rather than caching the result in a field.
     */
    @Override
    public IAppealArrangeDomainService getMajorDomainService() {
        return IAppealArrangeDomainService.getInstance();
    }

    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        return getMajorDomainService().queryByPermInfo(selectProperties, infoBo);
    }

    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        return getMajorDomainService().querySlaByBillno(selectProperties, billnos);
    }

    @Override
    public void updateExamerNumByEmployeeId(String number, Long employeeId) {
        getMajorDomainService().updateExamerNumByEmployeeId(number, employeeId);
    }

    /**
     * Both the previous and the new name go to the domain service. This layer neither compares nor
     * checks them.
     */
    @Override
    public void updateExamerNameByEmployeeId(String beforeName, String afterName, Long employeeId) {
        getMajorDomainService().updateExamerNameByEmployeeId(beforeName, afterName, employeeId);
    }

    @Override
    public void updateResoerNameByEmployeeId(String afterName, Long employeeId) {
        getMajorDomainService().updateResoerNameByEmployeeId(afterName, employeeId);
    }

    /**
     * The unchecked suppression is kept on the pass-through queries. The methods themselves do no
     * conversion or filtering on what the domain returns.
     */
    @SuppressWarnings("unchecked")
    @Override
    public DynamicObject queryByApplyId(String selectProperties, long applyId) {
        return getMajorDomainService().queryByApplyId(selectProperties, applyId);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public DynamicObject[] queryByApplyIds(String selectProperties, List<Long> applyIds) {
        return getMajorDomainService().queryByApplyIds(selectProperties, applyIds);
    }

    /**
     * The boxed Boolean from the domain is returned without conversion, so this layer adds no
     * default.
     */
    @Override
    public Boolean queryJudgesevalByApplyId(Long applyId) {
        return getMajorDomainService().queryJudgesevalByApplyId(applyId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public DynamicObject queryByAppealId(String selectProperties, Object appealId) {
		return getMajorDomainService().queryByAppealId(selectProperties, appealId);
	}

    @Override
    public Map<String, String> getJudgeInfo(Long cerApplyId, DynamicObject bosUserDym, String type) {
        // A fresh ArrangeDomainService is constructed per call rather than taken from a shared
        // instance. Nothing built here is reused between calls.
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.getJudgeInfo(cerApplyId, bosUserDym, type);
    }

    /**
     * Same per-call construction as getJudgeInfo. The id and the list of unique keys are forwarded
     * untouched.
     */
    @Override
    public DynamicObject[] queryByUniqueKey(String selectProperties, long id, List<String> uniqueKeys) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.queryByUniqueKey(selectProperties, id, uniqueKeys);
    }
}
