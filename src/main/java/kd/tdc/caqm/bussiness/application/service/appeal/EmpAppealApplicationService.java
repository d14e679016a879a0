/*
 * Serves the employee appeal bill. Query and update methods forward to a fresh
 * EmpAppealDomainService on each call, so the class holds no state. queryInProcessAppealByApplyIds
 * is the only query here that builds its own filters. buildCustomParams reads the status, activity
 * status, handler, handling time and refusal opinion from the form's data entity. It writes them
 * into the caller's map, with "-" standing in for absent values.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.domain.appeal.service.EmpAppealDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.caqm.common.enums.appeal.EmpAppealStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

public class EmpAppealApplicationService implements IHeadFormInterface {

	public DynamicObject queryOneById(final String properties, final Object pk) {
		final EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();
		return empAppealDomainService.queryOneById(properties, pk);
	}
	
	public DynamicObject[] queryAppealByIds(final String selectProperties, final List<Object> ids) {
		final EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();
		return empAppealDomainService.queryAppealByIds(selectProperties, ids);
	}
	
	public DynamicObject[] queryAppealByApplybillId(final String selectProperties, final long applyId) {
		final EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();
		return empAppealDomainService.queryAppealByApplybillId(selectProperties, applyId);
	}
	
	public DynamicObject[] queryInProcessAppealByApplyIds(final String selectProperties, final List<Long> applyIds) {
		final EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();
		// Both filters are passed together, so a bill must belong to one of applyIds and also be
		// in the APPEAL_IN status.
		QFilter cerApplyFilter  = new QFilter("cerapply", "in", applyIds);
		QFilter appealStatusFilter  = new QFilter("appealstatus", "=", EmpAppealStatusEnum.APPEAL_IN.getNumber());
		return empAppealDomainService.queryAppealByFilters(selectProperties, new QFilter[] {cerApplyFilter, appealStatusFilter});
	}
	
	public Object updateOne(final DynamicObject dynObj) {
		final EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();
		return empAppealDomainService.updateOne(dynObj);
	}

	/**
	 * Batch save of the given bills through the domain service.
	 */
	public void updateDates(DynamicObject[] dynObj) {
		final EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();
		empAppealDomainService.updateDates(dynObj);
	}
	//查询申诉单
	public DynamicObject[] queryAppealByEmployeeId(final String selectProperties, final long employeeId) {
		final EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();
		return empAppealDomainService.queryAppealByEmployeeId(selectProperties, employeeId);
	}
	
	/**
	 * 单据头代办提醒组装
	 */
	@Override
	public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
		DynamicObject bill = view.getModel().getDataEntity();
		//组装单据头提醒状态
		String billStatus = bill.getString("appealstatus");
		String headTipStatus = matchStatus(billStatus);
		customParams.put("statusTip", headTipStatus);
		//活动状态
		String actvStatus = bill.getString("actvstatus");
		// actvstatus is added only when it is set, so the key is absent otherwise rather than
		// holding "-".
		if (!HRStringUtils.isEmpty(actvStatus)) {
			customParams.put("actvstatus", AppealActvStatusEnum.getEnumNameByVal(actvStatus));
		}
		//单据状态
		customParams.put("status", HRStringUtils.isEmpty(billStatus) || EmpAppealStatusEnum.SUBMIT_NO.getNumber().equals(billStatus) ? "-" : EmpAppealStatusEnum.getEnumNameByVal(billStatus));
		customParams.put("billtypename", CommUtils.getBillName(billPageId));
		//处理人姓名
		String handlerName = bill.getString("handler.name");
		String handlerNum = bill.getString("handler.number");
		// Name and number are combined by constructName; an empty result shows as "-".
		handlerName = CommonUtils.constructName(handlerName, handlerNum);
		customParams.put("handlername", HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
		//处理时间
		customParams.put("handletime", bill.getDate("handletime") == null ? "-" : bill.getDate("handletime"));
		//不受理理由
		 Object terReason = bill.get("refuseopinion");
		// A null refusal opinion shows as "-"; any other value is passed through as it is.
		customParams.put("terreason", terReason == null ? "-" : terReason);
		return customParams;
	}

	/**
	 * 单据头颜色组装
	 */
	@Override
	public String matchStatus(String billStatus) {
		String status = "";
		// Codes are 10 for not submitted, 20 for in appeal, 30 for done and 40 for terminated. A
		// null or unknown status gives the empty string, because each comparison starts from the
		// constant.
		if (EmpAppealStatusEnum.SUBMIT_NO.getNumber().equals(billStatus)) {
			status = "10";
		}
		if (EmpAppealStatusEnum.APPEAL_IN.getNumber().equals(billStatus)) {
			status = "20";
		}
		if (EmpAppealStatusEnum.APPEAL_DONE.getNumber().equals(billStatus)) {
			status = "30";
		}
		if (EmpAppealStatusEnum.APPEAL_TERMINATE.getNumber().equals(billStatus)) {
			status = "40";
		}
		return status;
	}
}
