/*
 * Runs as a scheduled task that moves submitted publicity bills (billstatus "B") through their
 * states. Bills still waiting whose begin date has passed are switched to in progress, and then
 * the sendnotice operation runs on them. After that, bills in progress whose end date has passed
 * are switched to done, and the bills that updatePublicityStatus returns as successful are handed
 * to batchConsentPublicTask. The two queries run in this order, so a bill whose begin and end
 * dates have both passed can go through both steps in one run once the first update is saved.
 */
package kd.tdc.caqm.bussiness.task;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.tdc.caqm.bussiness.application.service.publicity.PublicityApplicationService;
import kd.tdc.caqm.bussiness.domain.certificate.service.PublicityDomainService;
import kd.tdc.caqm.common.constants.publicity.PublicityConstants;
import kd.tdc.caqm.common.enums.certificate.PublicBillStatusEnum;
import kd.tdc.caqm.common.enums.certificate.PublicResultStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * 定时刷新公示的状态
 */
public class PublicityStatusTask extends AbstractTask implements PublicityConstants {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // One now value serves both queries, so their date cut-offs match.
        Date now = new Date();
        final PublicityApplicationService service = new PublicityApplicationService();
        //查询时间未到的单据状态
        DynamicObject[] waitObjs = new PublicityDomainService().bBillQuery("id,publicitystatus,empentryentity,empentryentity.publicityresult,pubdonetime,activityins,begindate,enddate,pubtemplte,orgentryentity.adminorgvid,orgentryentity.includesuborg",
                new QFilter("publicitystatus", "=", PublicBillStatusEnum.TIME_NOT_UP.getNumber()),
                new QFilter("billstatus", "=", "B"),
                new QFilter("begindate", "<", now));
        //批量更新状态
        service.updatePublicityStatus(waitObjs
                , PublicBillStatusEnum.PUBLICITY_DOING.getNumber()
                , PublicResultStatusEnum.PUBLICITY_DOING.getNumber(),
                r -> CommUtils.anyMatchStr(r.getString("publicitystatus"), new String[]{PublicResultStatusEnum.TIME_NOT_UP.getNumber()}));
        //发送公示通知
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", "true");
        option.setVariableValue("skipCheckDataPermission", "true");
        // The operation runs on the whole queried array, not only on the bills that the status
        // update reports as changed.
        OperationServiceHelper.executeOperate("sendnotice", "caqm_publicitybill",waitObjs , option);

        //查询正在进行中的公示单
        DynamicObject[] doneObjs = new PublicityDomainService().bBillQuery("id,publicitystatus,empentryentity,empentryentity.publicityresult,pubdonetime,activityins",
                new QFilter("publicitystatus", "=", PublicBillStatusEnum.PUBLICITY_DOING.getNumber()),
                new QFilter("billstatus", "=", "B"),
                new QFilter("enddate", "<", now));
        // Only the returned list, not all of doneObjs, is used below to backfill the evaluation
        // tasks.
        List<DynamicObject> successList = service.updatePublicityStatus(doneObjs, PublicBillStatusEnum.PUBLICITY_DONE.getNumber()
                , PublicResultStatusEnum.PUBLICITY_DONE.getNumber(),
                r -> CommUtils.anyMatchStr(r.getString("publicitystatus"), new String[]{PublicResultStatusEnum.PUBLICITY_DOING.getNumber()}));
        //回填考评任务
        service.batchConsentPublicTask(successList);
    }


}
