/*
 * Serves certification resolution bills: lookups that delegate to ResolutionDomainService, a
 * header data builder for the resolution form, status mapping and SLA queries. getUserId finds the
 * user who acts as resolver by trying, in order, the internal employee, the external helper and a
 * field named by the caller, and returns 0 when none matches. buildCustomParams reads the form's
 * data entity, uses matchStatus to pick a header status code and fills labels, handler, times and
 * termination details. The two getResoDetailLabelVisible methods decide whether the resolution
 * detail link is shown: the id overload loads the bill and passes it to the bill overload.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.external.ExternalDataService;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.bussiness.domain.certificate.service.ArrangeDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.ResolutionDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.enums.certificate.ResolutionStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

public class ResoApplicationService implements IHeadFormInterface, SlaInterface {
	private static final ThreadPool resoSendMessageInitThreadPool = ThreadPools
			.newCachedThreadPool("resoSendMessageInit", 2, 10);

	/**
	 * These lookup and update methods only create a domain service and pass their arguments
	 * through.
	 */
	public DynamicObject queryByApplyIds(String selectProperties, Long applyBillId) {
		ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
		return resolutionDomainService.queryByApplyIds(selectProperties, applyBillId);
	}

	public DynamicObject[] queryDataByApplyIds(String selectProperties, List<Long> applyBillId) {
		ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
		return resolutionDomainService.queryDataByApplyIds(selectProperties, applyBillId);
	}

	public DynamicObject[] queryDatasByBillNo(String selectProperties, long applyId) {
		ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
		return resolutionDomainService.queryDatasByBillNo(selectProperties, applyId);
	}

	public DynamicObject queryOne(String selectProperties, Object pk) {
		ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
		return resolutionDomainService.queryOne(selectProperties, pk);
	}

	public void updateDates(DynamicObject[] dynObjs) {
		ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
		resolutionDomainService.updateDatas(dynObjs);
	}

	public DynamicObject queryResoluteInfo(String selectProperties, Long arrangeId) {
		ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
		return resolutionDomainService.queryResoluteInfo(selectProperties, arrangeId);
	}

	/**
	 *
	 * @Title: getUserId
	 * @Description: (取内部员工、外部协助人编号中有能对应到bos用户id进行取值, 两种方式都没有取决策人员的bos用户信息)
	 * @param dataEntity
	 * @param bosKey
	 * @return 参数
	 * @return: long
	 */
	public long getUserId(DynamicObject dataEntity, String bosKey) {

		// 取内部员工、外部协助人编号中有能对应到bos用户id进行取值
		Object emprsoerObj = dataEntity.get("empresoer");
		// The internal employee comes first: its id is read from whichever form the field holds
		// (object, Long or numeric text) and mapped to a user id.
		if (emprsoerObj != null) {

			// 获取到员工的id
			List<Long> examerList = new ArrayList<>();
			if (emprsoerObj instanceof DynamicObject) {
				DynamicObject obj = (DynamicObject) emprsoerObj;
				examerList.add(obj.getLong("id"));
			} else if (emprsoerObj instanceof Long) {
				examerList.add((Long) emprsoerObj);
			} else if (emprsoerObj instanceof String) {
				// Text that is not a number makes parseLong throw NumberFormatException.
				examerList.add(Long.parseLong((emprsoerObj.toString())));
			}

			Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(examerList);
			if (HRMapUtils.isNotEmpty(userIdByEmpIdMap)) {
				// Only the single collected id is looked up, so the map entry for it is the
				// result.
				return userIdByEmpIdMap.get(examerList.get(0));
			}
		}
		// Falls back to the external helper when there is no employee or no user mapping for it.
		Object cttresoerObj = dataEntity.get("cttresoer");
		if (cttresoerObj != null) {
			if (cttresoerObj instanceof DynamicObject) {
				// A helper object with a zero bosuser id falls through to the caller's field.
				long bosUserId = ((DynamicObject) cttresoerObj).getLong("bosuser.id");
				if (bosUserId != 0L) {
					return bosUserId;
				}
			} else if (cttresoerObj instanceof String) {
				// A helper given as text is loaded by id to read its linked user.
				DynamicObject[] commDy = ExternalDataService.query("id,employee,bosuser", new QFilter[]{new QFilter("id", "in", Long.parseLong((cttresoerObj.toString())))});
				if (commDy != null && commDy.length > 0) {
					return commDy[0].getLong("bosuser.id");
				}
			}
		}

		// The last source is the field named by bosKey, accepted as a raw Long or as a user object
		// whose id is used.
		Object bosResoerObj = dataEntity.get(bosKey);
		if (bosResoerObj instanceof Long) {
			return (Long) bosResoerObj;
		}

		if (bosResoerObj instanceof DynamicObject) {
			DynamicObject bosResoer = dataEntity.getDynamicObject(bosKey);
			if (bosResoer != null) {
				Long bosUserId = bosResoer.getLong("id");
				if (bosUserId != 0L) {
					return bosUserId;
				}
			}
		}
		// 0 means no source gave a user id; callers must handle it.
		return 0L;
	}

	@Override
	public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        DynamicObject bill = view.getModel().getDataEntity();
		String billStatus = bill.getString("resostatus");// 认证决议单状态
		// The header status code decides below whether the labels show the resolver or the
		// initiator.
		String headTipStatus = this.matchStatus(billStatus);// 匹配头部状态值
		customParams.put("statusTip", headTipStatus);// 匹配当前状态
		customParams.put("status",
				HRStringUtils.isEmpty(billStatus) ? "-" : ResolutionStatusEnum.getEnumNameByVal(billStatus));
		customParams.put("billtypename", CommUtils.getBillName(billPageId));
		// 单据处理人
		DynamicObject bosUserIDym = bill.getDynamicObject("dealuser");
        // 获取决策人信息
		Long applyId = bill.getLong("cerapply.id");
		// The handler's name and number come from the arrangement service for this application and
		// the bill's dealuser, and are then merged into one display name.
		Map<String, String> judgeInfoMap = arrangeDomainService.getJudgeInfo(applyId, bosUserIDym, "CM");
		String handlerName = judgeInfoMap.get("name");
		String handlerNum = judgeInfoMap.get("number");
		handlerName = CommonUtils.constructName(handlerName,handlerNum);
		customParams.put("handlername", HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
		customParams.put("handletime", bill.getDate("dealtime") == null ? "-" : bill.getDate("dealtime"));

		String terReason = bill.getString("cerapply.terreason");
		customParams.put("terminater",
				CommonUtils.constructName(bill.getString("cerapply.terminater.name"), bill.getString("cerapply.terminater.number")));
		customParams.put("terminatetime", bill.get("cerapply.terminatetime"));
		customParams.put("terreason", HRStringUtils.isEmpty(terReason) ? "-" : terReason);

		// Default labels describe the resolver and the handling time.
		customParams.put("personLabelTxt", ResManager.loadKDString("决议人：", "ResoApplicationService_0", "tdc-caqm-business", new Object [ 0 ]));
		customParams.put("timeLabelTxt", ResManager.loadKDString("处理时间：", "ResoApplicationService_1", "tdc-caqm-business", new Object [ 0 ]));
		// For code "10" the labels, handler and time are replaced with the application's submitter
		// and submit time.
		if ("10".equals(headTipStatus)) {
			customParams.put("personLabelTxt", ResManager.loadKDString("认证发起人：", "ResoApplicationService_2", "tdc-caqm-business", new Object [ 0 ]));
			customParams.put("timeLabelTxt", ResManager.loadKDString("认证发起时间：", "ResoApplicationService_3", "tdc-caqm-business", new Object [ 0 ]));

			customParams.put("handlername",
					CommonUtils.constructName(bill.getString("cerapply.submiter.name"), bill.getString("cerapply.submiter.number")));
			customParams.put("handletime", bill.get("cerapply.submittime"));
		}
		return customParams;
	}

	@Override
	public String matchStatus(String billStatus) {
		String status = "";
		// The checks are independent; a status matching none of them maps to an empty string.
		if (ResolutionStatusEnum.RESOLUTION_NO.getNumber().equals(billStatus)) {
			status = "10";
		}

		if (ResolutionStatusEnum.RESOLUTION_DONE.getNumber().equals(billStatus)) {
			status = "30";
		}

		if (ResolutionStatusEnum.RESOLUTION_STOP.getNumber().equals(billStatus)) {
			status = "40";
		}
		return status;
	}

	@Override
	public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        return resolutionDomainService.querySlaByBillno(selectProperties, billnos);
	}

	/**
	 * <p>Title: getResoDetailLabelVisible</p>
	 * <p>Description:是否显示决议信息查看详情按钮</p>
	 *
	 * @param applyId
	 * @return
	 */
	public boolean getResoDetailLabelVisible(long applyId) {
		ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
		DynamicObject resoBill = resolutionDomainService.queryByApplyIds(
				"resostatus,itemresoentry.id", applyId);
		// With no resolution bill for the application, the link stays hidden.
		if (resoBill == null) {
			return false;
		}
		return getResoDetailLabelVisible(resoBill);
	}

	/**
	 * <p>Title: getResoDetailLabelVisible</p>
	 * <p>Description:是否显示决议信息查看详情按钮</p>
	 *
	 * @param resoBill
	 * @return
	 */
	public boolean getResoDetailLabelVisible(DynamicObject resoBill) {
		String resoStatus = resoBill.getString("resostatus");
		//决议状态是否为已决议
		if (!ResolutionStatusEnum.RESOLUTION_DONE.getNumber().equals(resoStatus)) {
			return false;
		}
		DynamicObjectCollection itemResoEntry = resoBill.getDynamicObjectCollection("itemresoentry");
		// The link shows only when the resolution is done and has at least one item row; a done
		// resolution without items keeps it hidden.
		return itemResoEntry.size() > 0;
	}


}
