/*
 * Application-layer service for appeal handling bills. Each method forwards its arguments to the
 * domain service from IAppealDealDomainService.getInstance() and returns that result unchanged,
 * with no state kept here.
 */
package kd.tdc.caqm.bussiness.application.service.appeal.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.application.service.appeal.IAppealDealApplicationService;
import kd.tdc.caqm.bussiness.domain.appeal.service.IAppealDealDomainService;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.tdcs.bussiness.application.base.service.impl.AbstractTDCBaseApplicationService;

/**
 * <p>申诉处理单</p>
 * 
 *
 */
public class AppealDealApplicationServiceImpl extends AbstractTDCBaseApplicationService implements IAppealDealApplicationService {

    @Override
    public IAppealDealDomainService getMajorDomainService() {
        return IAppealDealDomainService.getInstance();
    }

    @SuppressWarnings("unchecked")
    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        return getMajorDomainService().queryByPermInfo(selectProperties, infoBo);
    }

    /**
     * The property list goes through together with the permission info.
     */
    @SuppressWarnings("unchecked")
    @Override
	public DynamicObject[] queryAppealDealByProcess(String selectProperties, PermInfoBo permInfoBo) {
		return getMajorDomainService().queryAppealDealByProcess(selectProperties,permInfoBo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public DynamicObject queryAppealById(String selectProperties, Long id) {
		return getMajorDomainService().queryAppealById(selectProperties, id);
	}

	/**
	 * The appeal id is typed Object and passed on as given. Picking the latest bill is left to the
	 * domain service.
	 */
	@Override
	public DynamicObject queryLatestByAppealId(String selectProperties, Object appealId) {
		return getMajorDomainService().queryLatestByAppealId(selectProperties, appealId);
	}

}
