/*
 * Application-layer entry point for certification apply bills. Most methods pass queries and
 * updates to a new ApplyDomainService, and a few add logic of their own. Approving or rejecting an
 * audit sets the status, runs CommUtils.setPersonHisMsg, and only then saves. buildCustomParams
 * turns the form's current bill into the display map the front end reads. batchSendMessages maps
 * each bill's employee to a platform user and sends one result notice per bill. No state is kept
 * between calls; each method creates its own domain or message service.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.external.MessageService;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.PremInfoInterface;
import kd.tdc.caqm.bussiness.domain.certificate.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.bussiness.infrastructure.utils.UrlBuilder;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.CerResultEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

/**
 * Description: 认证申请单Application Service类
 *
 */

public class ApplyApplicationService implements IHeadFormInterface, PremInfoInterface {

    /**
     * 更新申请单信息
     *
     * @param applyInfo 申请单
     * @return 更新结果
     */
    public Object updateOne(DynamicObject applyInfo) {
        // Builds a new domain service on each call; nothing is cached on this class.
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.updateOne(applyInfo);
    }

    /**
     * 根据申请单ID查询申请单的信息
     *
     * @param selectProperties 查询属性
     * @param pkValue          申请单ID
     * @return 动态实体对象
     */
    public DynamicObject queryApplyById(String selectProperties, Long pkValue) {
        // selectProperties chooses the fields to load; queryOne below takes no field list.
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.queryById(selectProperties, pkValue);
    }

    /**
     * 根据申请单ID查询申请单的信息
     *
     * @param pkValue          申请单ID
     * @return 动态实体对象
     */
    public DynamicObject queryOne(Long pkValue) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.queryOne(pkValue);
    }

    /**
     * 根据多个申请单ID查询申请单的信息
     *
     * @param ids 申请单IDs
     * @return 申请单数组
     */
    public DynamicObject[] queryApplyByIds(String selectProperties, List<Object> ids) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.queryByIds(selectProperties, ids);
    }

    /**
     * 根据条件查询申请单信息
     * @param qFilters qFilters
     * @return Dy
     */
    public DynamicObject[] queryApplyByFilters(String selectProperties, QFilter[] qFilters){
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.queryApplyByFilters(selectProperties, qFilters);
    }


    /**
     * 根据条件查询申请单信息
     * @param applyId applyId
     * @return Dy
     */
    public DynamicObject[] querysApplyByFilter(String selectProperties, long applyId){
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // Passes to queryApplytoAuditByFilter and narrows by the single applyId, not by filters
        // the caller builds.
        return applyDomainService.queryApplytoAuditByFilter(selectProperties, applyId);
    }
    /**
     * 根据计划list查找申请单
     *
     * @param cerPlanIdList 计划id
     * @return List
     */
    public DynamicObject[] queryApplyByScheduleList(String selectProperties, List<Long> cerPlanIdList,
                                                    PermInfoBo cerApplyPermInfoBo) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.queryApplyByScheduleList(selectProperties, cerPlanIdList, cerApplyPermInfoBo);
    }

    /**
     * 根据计划id和标准id查找认证申请单
     *
     * @param planId 计划id
     * @param standardIds 标准id
     * @return List
     */
    public DynamicObject[] queryApplyByScheduleIdAndStandIds(String selectProperties, Long planId, List<Long> standardIds) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.queryApplyByScheduleIdAndStandIds(selectProperties, planId, standardIds);
    }

    /**
     * 根据计划ID查找申请单
     *
     * @param planId 计划id
     * @return List
     */
    public DynamicObject[] queryApplyByScheduleCerStatus(String selectProperties, long planId,
                                                         List<String> applyStatuList, List<Long> adminOrgId) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // Plan id, status list and admin org ids all go to the domain query unchanged, to be used
        // together.
        return applyDomainService.queryApplyByScheduleCerStatus(selectProperties, planId, applyStatuList, adminOrgId);
    }


    /**
     * 修改时间
     *
     * @param applyBills 申请单数组
     */
    public void updateApplyDates(DynamicObject[] applyBills) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        applyDomainService.updateDates(applyBills);
    }

    /**
     * 更新申请单状态
     * @param applyBill 动态实体对象
     */
    public void setCerApplyStatus(DynamicObject applyBill) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // Saves the bill exactly as given; nothing here changes its status, so callers must set it
        // on applyBill first.
        applyDomainService.updateOne(applyBill);
    }

    /**
     * 认证审核通过设置申请单的状态
     * @param applyInfo 动态实体对象
     * @param modifierId 修改人ID
     */
    public void setApplyApproveStatus(DynamicObject applyInfo, Long modifierId) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // The status is set before setPersonHisMsg runs, and both happen before updateOne, so the
        // one save holds the new status and whatever setPersonHisMsg wrote. In any other order a
        // stale bill would be saved.
        applyDomainService.setAuditApproveStatus(applyInfo, modifierId);
        CommUtils.setPersonHisMsg(applyInfo);
        applyDomainService.updateOne(applyInfo);
    }

    /**
     * 认证审核驳回设置申请单的状态为驳回
     * @param applyInfo 动态实体对象
     */
    public void setApplyDisapproveStatus(DynamicObject applyInfo) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // Follows the same order as approval: set the rejection status, run setPersonHisMsg, then
        // save once.
        applyDomainService.setAuditDisapproveStatus(applyInfo);
        CommUtils.setPersonHisMsg(applyInfo);
        applyDomainService.updateOne(applyInfo);
    }

    /**
     * view为fixed的表格进行赋值
     *
     * @param view      表格
     * @param entryName fixed表格名
     * @param fields    String[]
     * @param mapList   List<Map<String, Object>>
     */
    public void setDataForEntry(IFormView view, String entryName, String[] fields, List<Map<String, Object>> mapList) {
        CommonUtils.setDataForEntry(view, entryName, fields, mapList);
    }

    /**
     * 通过计划获得材料数据
     *
     * @param planDy 计划
     * @return 得到数据
     */
    public List<Map<String, Object>> selectMaterialsData(DynamicObject planDy) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // Reads the plan's entryentity rows, and the domain service converts each row into a map.
        DynamicObjectCollection materialColl = planDy.getDynamicObjectCollection("entryentity");
        return applyDomainService.eachMaterialsData(materialColl);
    }

    /**
     * 通过认证申请得到资质证明
     *
     * @param applyId 认证申请PK值
     * @return 资质证明数据
     */
    public List<Map<String, Object>> selectApplyAttachData(long applyId) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.selectDomainApplyAttachData(applyId);
    }

    /**
     * 构建需要前端使用的参数
     *
     * @param view 视图对象
     * @param pageId 单据id
     * @param customParams 用于存放自定义参数的map
     */
    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String pageId, Map<String, Object> customParams) {
        DynamicObject bill = view.getModel().getDataEntity();
        // 活动状态
        String actvStatus = bill.getString("actvstatus");
        // An empty actvstatus shows as "-"; any other value is replaced by its name from
        // ActvStatusEnum.
        customParams.put("actvstatus", HRStringUtils.isEmpty(actvStatus) ? "-" : ActvStatusEnum.getEnumNameByVal(actvStatus));
        // 认证结果
        customParams.put("cerresult", bill.getString("cerresult"));
        customParams.put("isappreal", bill.getString("isappreal"));
        // Without a parent view, the bill name comes from pageId and no formid is added.
        if (HRObjectUtils.isEmpty(view.getParentView())) {
            customParams.put("billtypename", CommUtils.getBillName(pageId));
        } else {
            FormShowParameter parentFormShowParam = view.getParentView().getFormShowParameter();
            customParams.put("formid", parentFormShowParam.getFormId());
            // Inside the parent page wf_approvalpage_bac, with a non-empty cerauditstatus, the
            // title becomes the localized audit label and the audit status is exposed. In every
            // other case the bill name from pageId is used; for example, wf_approvalpage_bac with
            // a blank cerauditstatus falls back to the bill name.
            if ("wf_approvalpage_bac".equals(parentFormShowParam.getFormId())
                    && !HRStringUtils.isEmpty(bill.getString("cerauditstatus"))) {
                customParams.put("billtypename", ResManager.loadKDString("认证审核",
                        "ApplyApplicationService_0", "tdc-caqm-business", new Object[0]));
                customParams.put("cerauditstatus", bill.getString("cerauditstatus"));
            } else {
                customParams.put("billtypename", CommUtils.getBillName(pageId));
            }
        }
        customParams.put("cerstatus", bill.getString("cerstatus"));
        customParams.put("billtype", "caqm_cerapplybill");
        // 终止理由
        customParams.put("terreason", bill.getString("terreason"));
        // 提交人名称和编码
        customParams.put("submiter", CommonUtils.constructName(bill.getString("submiter.name"), bill.getString("submiter.number")));
        // 提交时间
        customParams.put("submittime", bill.get("submittime"));
        // 最后一次修改人
        customParams.put("modifier.name", CommonUtils.constructName(bill.getString("modifier.name"), bill.getString("modifier.number")));
        // 最后一次修改时间
        customParams.put("modifytime", bill.get("modifytime"));
        // 终止人名称和编码
        customParams.put("terminater", CommonUtils.constructName(bill.getString("terminater.name"), bill.getString("terminater.number")));
        // 终止时间
        customParams.put("terminatetime", bill.get("terminatetime"));
        // 结果图标
        customParams.put("resulticon", bill.get("resulticon"));
        // Returns the same map it was given, now filled, so callers can use either reference.
        return customParams;
    }

    /**
     * 认证申请状态映射，不做映射。
     *
     * @param status 枚举名称
     * @return null
     */
    @Override
    public String matchStatus(String status) {
        // Always null; the caller gets no status mapping for this bill.
        return null;
    }

    /**
     * 校验指定人员是否存在特定认证任务流未结束的认证申请单
     *
     * @param employeeId 人员id
     * @param standardId 标准id
     * @return true or false
     */
    public boolean checkCreApplyIsInWorkFlow(long employeeId, long standardId) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.checkCreApplyIsInWorkFlow(employeeId, standardId);
    }

    /**
     * 获取单据的查询权限
     *
     * @param selectProperties 需要的属性
     * @param infoBo bo对象
     * @return 动态实体集合
     */
    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        // Meets PremInfoInterface by passing the permission-scoped query straight to the domain
        // service.
        return applyDomainService.queryByPermInfo(selectProperties, infoBo);
    }

    /**
     * 获得所有认证中的认证申请单
     * @return 申请单数组
     */
    public DynamicObject[] queryInCerBill() {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.queryInCerBill();
    }


    /**
     * 更新当前申请单的逾期状态
     * @param applyId 申请单id
     */
    public void updateIsOverDue(Long applyId) {
        // Loads only id and the three fields written below.
        DynamicObject dynamicObject = queryApplyById("id,isoverdue,modifytime,modifier", applyId);
        // A bill that cannot be found is skipped without an error.
        if (dynamicObject==null){
            return;
        }
        // Clears the overdue flag to "0" and stamps the current time and user as last modifier
        // before saving through updateOne.
        dynamicObject.set("isoverdue","0");
        dynamicObject.set("modifytime",new Date());
        dynamicObject.set("modifier", RequestContext.get().getCurrUserId());
        updateOne(dynamicObject);
    }



    /**
     * 批量发送消息
     *
     * @param applyInfos 申请动态实体
     */
    public void batchSendMessages(DynamicObject[] applyInfos) {
        MessageService messageService = new MessageService();
        // An array that HRArrayUtils reports as empty sends nothing.
        if (HRArrayUtils.isEmpty(applyInfos)) {
            return;
        }
        //根据员工id获取用户id
        List<Long> employeeIds = Arrays.stream(applyInfos)
                .map(bill -> bill.getLong("employee.id"))
                .collect(Collectors.toList());
        if (employeeIds.isEmpty()) {
            return;
        }
        // A single batch lookup maps all employee ids to platform user ids; if none map, no
        // message is sent.
        Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(employeeIds);
        if (HRMapUtils.isEmpty(userIdByEmpIdMap)) {
            return;
        }
        List<MessageInfo> messageInfos = new ArrayList<>(applyInfos.length);
        for (DynamicObject applyInfo : applyInfos) {
            long employeeId = applyInfo.getLong("employee.id");
            Long bosUserId = userIdByEmpIdMap.get(employeeId);

            // Bills whose employee has no mapped user are skipped, so fewer messages than bills
            // may be sent.
            if (!HRObjectUtils.isEmpty(bosUserId)) {
                Object cerResult = applyInfo.get("cerresult");
                String billEntityNumber;
                String tempNumber;
                // Only a cerresult equal to CER_PASS's number picks the success entity and the
                // approve template. Any other value, including null, picks the fail pair.
                if (CerResultEnum.CER_PASS.getNumber().equals(cerResult)) {
                    billEntityNumber = "caqm_cersucceedresult";
                    tempNumber = "caqm_result_approve";
                } else {
                    billEntityNumber = "caqm_cerfailresult";
                    tempNumber = "caqm_result_disapprove";
                }
                Long applyBillId = applyInfo.getLong("id");
                // For example, a passed bill with id 1001 gives a link to caqm_cersucceedresult
                // with formPkId=1001 on the domain context URL.
                String contentUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntityNumber)
                        .setParameter("formPkId", applyBillId.toString()).builder();
                // Each message goes only to the bill's mapped user. tempNumber fills two argument
                // positions, and the title is the localized result notice.
                MessageInfo messageInfo = messageService.buildMessageInfo(contentUrl, Collections.singletonList(bosUserId),
                        applyBillId, billEntityNumber, tempNumber, true, RequestContext.get().getCurrUserId(),
                        tempNumber, ResManager.loadKDString("认证结果通知", "ApplyApplicationService_1", "tdc-caqm-business", new Object[]{}));
                messageInfos.add(messageInfo);
            }
        }
        // All messages built in the loop go out in one batch call.
        MessageCenterServiceHelper.batchSendMessages(messageInfos);
    }

}
