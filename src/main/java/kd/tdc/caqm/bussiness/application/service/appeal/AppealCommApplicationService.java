/*
 * Application layer for communication records linked to an appeal. Single-record and batch
 * operations pass straight to a new AppealCommDomainService. trigerComm builds one unsubmitted
 * communication for each handler user from an appeal-deal record and saves them all in one batch.
 * buildCustomParams fills the form header from commstatus. For an abandoned record it takes
 * handler, time and refusal opinion from the linked appeal through EmpAppealDomainService, and
 * otherwise it takes them from the record itself.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.domain.appeal.service.AppealCommDomainService;
import kd.tdc.caqm.bussiness.domain.appeal.service.EmpAppealDomainService;
import kd.tdc.caqm.bussiness.infrastructure.utils.CommonUtils;
import kd.tdc.caqm.common.enums.appeal.AppealCommStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * <p>不服申诉申请-沟通 应用平台服务</p>
 */
public class AppealCommApplicationService implements IHeadFormInterface {
    private static final Log LOG = LogFactory.getLog(AppealCommApplicationService.class);

    public DynamicObject queryOneById(String properties, Object pk) {
        AppealCommDomainService appealCommDomainService = new AppealCommDomainService();
        return appealCommDomainService.queryOneById(properties, pk);
    }

    public void deleteOneById(Object pk) {
        AppealCommDomainService appealCommDomainService = new AppealCommDomainService();
        appealCommDomainService.deleteOneById(pk);
    }

    public void updateDates(DynamicObject[] bills) {

        AppealCommDomainService appealCommDomainService = new AppealCommDomainService();
        appealCommDomainService.updateDates(bills);
    }

    public void delete(Object[] pks) {

        AppealCommDomainService appealCommDomainService = new AppealCommDomainService();
        appealCommDomainService.delete(pks);
    }

    public DynamicObject[] queryCommByAppealId(String selectProperties, long id) {
        AppealCommDomainService appealCommDomainService = new AppealCommDomainService();
        return appealCommDomainService.queryCommByAppealId(selectProperties, id);
    }


    /**
     * Selects every communication whose cerappeal is one of appealIds, in a single query rather
     * than one per id.
     */
    public DynamicObject[] queryCommByAppealIds(String selectProperties, List<Long> appealIds) {
        AppealCommDomainService appealCommDomainService = new AppealCommDomainService();
        QFilter filter = new QFilter("cerappeal", "in", appealIds);
        return appealCommDomainService.queryCommByFilters(selectProperties, new QFilter[]{filter});
    }

    /**
     * Returns null without saving when appealDeal is null (logged as an error) or when users is
     * empty. Otherwise it returns the saved array, with one element per user in list order. For
     * example, two user ids give two records that differ only in handler.
     */
    public DynamicObject[] trigerComm(DynamicObject appealDeal, List<Long> users) {

        AppealCommDomainService appealCommDomainService = new AppealCommDomainService();

        if (appealDeal == null) {
            LOG.error("AppealCommApplicationService == appealbill is null");
            return null;
        }

        if (CollectionUtils.isEmpty(users)) {
            return null;
        }

        LOG.info("users:{}", users);

        DynamicObject[] dynamicObjects = new DynamicObject[users.size()];
        for (int index = 0; index < users.size(); index++) {
            DynamicObject dynamicObject = appealCommDomainService.generateEmptyDynamicObject();
            dynamicObject.set("billno", appealDeal.getString("billno"));
            dynamicObject.set("employee", appealDeal.get("employee"));
            dynamicObject.set("org", appealDeal.get("org"));

            // appealDeal must carry a cerapply, because the cerstand and cerlevel of that cerapply
            // are read from it just below.
            DynamicObject cerApply = appealDeal.getDynamicObject("cerapply");
            dynamicObject.set("cerapply", cerApply);
            dynamicObject.set("cerappeal", appealDeal.get("cerappeal"));

            dynamicObject.set("cerstand", cerApply.get("cerstand"));
            dynamicObject.set("cerlevel", cerApply.get("cerlevel"));
            // New records start as SUBMIT_NO, with billstatus and auditstatus A, and are created
            // by the current request user at the current time.
            dynamicObject.set("commstatus", AppealCommStatusEnum.SUBMIT_NO.getNumber());
            dynamicObject.set("creator", RequestContext.get().getCurrUserId());
            dynamicObject.set("billstatus", "A");
            dynamicObject.set("auditstatus", "A");
            dynamicObject.set("createtime", new Date());
            // 处理人需要一条数据一个人
            dynamicObject.set("handler", users.get(index));
            dynamicObjects[index] = dynamicObject;
        }
        // All records are saved in one call after the loop, so nothing is written if building any
        // one of them fails.
        appealCommDomainService.updateDates(dynamicObjects);

        return dynamicObjects;
    }

    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {

        EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();

        DynamicObject bill = view.getModel().getDataEntity();

        String billStatus = bill.getString("commstatus");

        String headTipStatus = matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-" : AppealCommStatusEnum.getEnumNameByVal(billStatus));
        customParams.put("billtypename", CommUtils.getBillName(billPageId));

        // For an abandoned record, the handler, time and reason come from the linked appeal, found
        // by cerappeal.id. If that appeal is not found, the map is returned with only statusTip,
        // status and billtypename set.
        if (AppealCommStatusEnum.HAS_ABANDON.getNumber().equals(billStatus)) {
            DynamicObject appealBill = empAppealDomainService.queryAppealById(
                    "id,handler,handletime,refuseopinion", bill.getLong("cerappeal.id"));
            if (appealBill == null) {
                return customParams;
            }
            String handlerName = appealBill.getString("handler.name");
            String handlerNum = appealBill.getString("handler.number");
            handlerName = CommonUtils.constructName(handlerName, handlerNum);
            // A blank result from CommonUtils.constructName is shown as "-". A null handletime is
            // also shown as "-".
            customParams.put("handlername", HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
            customParams.put("handletime", appealBill.getDate("handletime") == null ? "-" : appealBill.getDate("handletime"));
            customParams.put("terreason", appealBill.get("refuseopinion"));
        } else {
            // Records that are not abandoned use their own handler and handletime and put no
            // terreason.
            String handlerName = bill.getString("handler.name");
            String handlerNum = bill.getString("handler.number");
            handlerName = CommonUtils.constructName(handlerName, handlerNum);
            customParams.put("handlername", HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
            customParams.put("handletime", bill.getDate("handletime") == null ? "-" : bill.getDate("handletime"));
        }
        return customParams;
    }

    /**
     * SUBMIT_NO gives 10, APPEAL_DONE gives 30 and HAS_ABANDON gives 40. This method never
     * produces 20, and unknown or null statuses give an empty string.
     */
    @Override
    public String matchStatus(String billStatus) {
        String status = "";

        if (AppealCommStatusEnum.SUBMIT_NO.getNumber().equals(billStatus)) {
            status = "10";
        }

        if (AppealCommStatusEnum.HAS_ABANDON.getNumber().equals(billStatus)) {
            status = "40";
        }

        if (AppealCommStatusEnum.APPEAL_DONE.getNumber().equals(billStatus)) {
            status = "30";
        }

        return status;
    }
}
