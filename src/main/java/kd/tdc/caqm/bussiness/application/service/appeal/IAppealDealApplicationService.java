/*
 * Declares the appeal handling application service, whose shared AppealDealApplicationServiceImpl
 * instance comes from getInstance. The service looks up handling bills by permission, for the
 * workbench, or by appeal id, returning either one bill or the latest.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.application.service.appeal.impl.AppealDealApplicationServiceImpl;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.tdcs.bussiness.application.base.service.ITDCBaseApplicationService;

/**
 * <p>
 * 申诉处理表 应用服务接口
 * </p>
 */
public interface IAppealDealApplicationService extends ITDCBaseApplicationService {
	/**
	 * 获取接口代理类
	 */
	static IAppealDealApplicationService getInstance() {
		// A singleton from InstanceGenUtil, so repeated calls return the same implementation.
		return InstanceGenUtil.getSingletonInstance(AppealDealApplicationServiceImpl.class);
	}



	/**
	 * Returns handling bills chosen by the permission data in permInfo.
	 */
	DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo permInfo);

	/**
	 * 查询工作台
	 * 
	 * @param selectProperties 查询属性
	 * @param permInfo         权限信息
	 * @return 查询结果
	 */
	DynamicObject[] queryAppealDealByProcess(final String selectProperties, PermInfoBo permInfo);

	/**
	 * 根据申诉单主键查询申诉处理单
	 * 
	 * @param selectProperties 查询属性
	 * @param appealId         申诉单主键
	 */
	DynamicObject queryAppealById(String selectProperties, Long appealId);

	/**
	 * 根据申诉单主键查询最新申诉处理单
	 * 
	 * @param selectProperties 查询属性
	 * @param appealId         申诉单主键
	 */
	DynamicObject queryLatestByAppealId(String selectProperties, Object appealId);

}
