/*
 * Declares the appeal arrangement application service. Callers get the shared implementation
 * through getInstance. They use it to query arrangement bills by permission, SLA bill number,
 * application, appeal or unique key, and to update examiner and resolver names held on those
 * bills. It also reads judge information. Methods inherited from ITDCBaseApplicationService are
 * available as well.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.application.service.appeal.impl.AppealArrangeApplicationServiceImpl;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.tdcs.bussiness.application.base.service.ITDCBaseApplicationService;

/**
 * <p>
 * 申诉单安排应用服务接口
 * </p>
 *
 */
public interface IAppealArrangeApplicationService extends ITDCBaseApplicationService {
	/**
	 * 获取接口代理类
	 */
	static IAppealArrangeApplicationService getInstance() {
		// InstanceGenUtil returns one shared AppealArrangeApplicationServiceImpl, so every caller
		// works with the same object.
		return InstanceGenUtil.getSingletonInstance(AppealArrangeApplicationServiceImpl.class);
	}

	/**
	 * Returns arrangement bills chosen by the permission data in permInfo, loading the listed
	 * properties.
	 */
	DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo permInfo);

	/**
	 * 根据时效基准单据编号查询集合
	 *
	 * @param selectProperties 查询属性
	 * @param billnos          查询编号集合
	 * @return 查询结果
	 */
	DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos);

	/**
	 * 两表关联更新信息
	 * 
	 * @param number 测评人工号
	 * @param employeeId 员工id
	 */
	void updateExamerNumByEmployeeId(String number, Long employeeId);

	/**
	 * 两表关联更新信息
	 * 
	 * @param beforeName 测评人原姓名
	 * @param afterName 测评人姓名
	 * @param employeeId 员工id
	 */
	void updateExamerNameByEmployeeId(String beforeName, String afterName, Long employeeId);

	/**
	 * 两表关联更新信息
	 * 
	 * @param afterName  定责人姓名
	 * @param employeeId 员工id
	 */
	void updateResoerNameByEmployeeId(String afterName, Long employeeId);

	/**
	 * 查找资质申请单的申诉安排单
	 * 
	 * @param selectProperties 查询属性
	 * @param applyId          申请单id
	 */
	DynamicObject queryByApplyId(String selectProperties, long applyId);

	/**
	 * 查找资质申请单的申诉安排单
	 * 
	 * @param selectProperties 查询属性
	 * @param applyIds         申请单id
	 */
	DynamicObject[] queryByApplyIds(String selectProperties, List<Long> applyIds);

	/**
	 * 查找资质申请单对应的安排单中是否启用了法官评估、仲裁委员评议
	 * 
	 * @param applyId 申请单id
	 */
	Boolean queryJudgesevalByApplyId(Long applyId);

	/**
	 * 根据申诉单Id查询申诉安排
	 * 
	 * @param selectProperties 查询属性
	 * @param appealId         申诉id
	 */
	DynamicObject queryByAppealId(String selectProperties, Object appealId);

	/**
	 * 申诉角色信息
	 */
	Map<String, String> getJudgeInfo(Long applyId, DynamicObject arrangeBill, String noticeType);

	/**
	 * 根据申请单ID和唯一键查询申诉安排单
	 *
	 * @param selectProperties 查询属性
	 * @param applyId          申请单id
	 * @param uniqueKeys       唯一键集合
	 */
	DynamicObject[] queryByUniqueKey(String selectProperties, long applyId,List<String> uniqueKeys);
}
