/*
 * Runs as a scheduled task that marks qualification-certificate ledger bills as overdue. It loads
 * the bills to check, groups them by actvstatus, and for each known stage decides where the SLA
 * hours and the start time come from. The self-assessment stage uses the bill's own fields, while
 * the other stages look up stage records by bill number through a SlaInterface service. Each
 * overdue bill gets isoverdue set to "1", and the overdue bills of one group are saved together
 * through updateApplyDates; bills that are not overdue are left untouched.
 */
package kd.tdc.caqm.bussiness.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.caqm.bussiness.application.service.ApplyApplicationService;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.ExamineApplicationService;
import kd.tdc.caqm.bussiness.application.service.QualApplicationService;
import kd.tdc.caqm.bussiness.application.service.ResoApplicationService;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

public class CerOverdueCalculateTask extends AbstractTask{
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        QualApplicationService qualApplicationService = new QualApplicationService();
        ResoApplicationService resoApplicationService = new ResoApplicationService();
        ExamineApplicationService examineApplicationService = new ExamineApplicationService();
        ArrangeApplicationService arrangeApplicationService = new ArrangeApplicationService();
        ApplyApplicationService applyApplicationService = new ApplyApplicationService();

        // 当前时间戳
        Long currentTime = new Date().getTime();
        //查询需要计算超期逻辑的资质证书台账
        DynamicObject[] inCerBills = applyApplicationService.queryInCerBill();
        //将查询出来的资质证书台账按环节分组
        Map<String, List<DynamicObject>> groupByActStatus = Arrays.
                stream(inCerBills).collect(Collectors.groupingBy(item -> item.getString("actvstatus")));
        // This field list is requested from every stage service; queryDataAndCalcOverDule reads
        // billno, sla and modifytime from the records that come back.
        String selectFiled = "id,billno,sla,modifytime,isoverdue";
        for (Map.Entry<String, List<DynamicObject>> entry : groupByActStatus.entrySet()) {
            String actStatus = entry.getKey();
            List<DynamicObject> actBills = entry.getValue();
            List<DynamicObject> overDuleApplyList = new ArrayList<>();
            ActvStatusEnum actvStatusEnum = ActvStatusEnum.getEnumByVal(actStatus);
            // A status that matches no ActvStatusEnum value skips the whole group. The default
            // branch leaves the list empty, so those bills are never saved.
            if (actvStatusEnum==null){
                continue;
            }
            switch (actvStatusEnum){
                case  SELF_ASSESS:
                    overDuleApplyList=new ArrayList<>(actBills.size());
                   for (DynamicObject actBill : actBills) {
                       // A bill without modifytime cannot be judged and stays as it is.
                       if (actBill.getDate("modifytime")!=null&&isOvueDule(currentTime,actBill.getDate("modifytime").getTime(),actBill.getInt("sla"))){
                           actBill.set("isoverdue","1");
                           overDuleApplyList.add(actBill);
                       }
                   }
                    break;
                case QUAL_EXAM:
                    overDuleApplyList=queryDataAndCalcOverDule(qualApplicationService,
                            selectFiled,actBills,currentTime);
                    break;
                case EXAMINE_ARRANGE:
                    overDuleApplyList=queryDataAndCalcOverDule(arrangeApplicationService,
                            selectFiled,actBills,currentTime);
                    break;
                case EXAMINE_EVALUATION:
                    overDuleApplyList=queryDataAndCalcOverDule(examineApplicationService,
                            selectFiled,actBills,currentTime);
                    break;
                case EXAMINE_RESOLUTION:
                    overDuleApplyList=queryDataAndCalcOverDule(resoApplicationService,
                            selectFiled,actBills,currentTime);
                    break;
                default:
                    break;
            }
            if (HRCollUtil.isNotEmpty(overDuleApplyList)){
                // Saving happens once per status group, and only when at least one bill in that
                // group became overdue.
                applyApplicationService.updateApplyDates(overDuleApplyList.toArray(new DynamicObject[]{}));
            }
        }

    }

    /**
     * Matches stage records to ledger bills by billno and returns the ledger bills found overdue,
     * already flagged. Duplicate billnos keep the first bill, and stage records that are empty or
     * whose billno is not among the bills are skipped. When there are no stage records, the result
     * is an empty list.
     */
    private List<DynamicObject> queryDataAndCalcOverDule(SlaInterface service, String selectProperties,
                                List<DynamicObject> applyBills, Long currentTime) {
        ArrangeApplicationService arrangeApplicationService=new ArrangeApplicationService();
        Map<String, DynamicObject> applyMap = applyBills.stream().collect(Collectors.toMap(k -> {
            return k.getString("billno");
        }, v -> v, (v1, v2) -> v1));
        List<String> applyBillnos = new ArrayList<>(applyMap.keySet());
        DynamicObject[] actvObjs = service.querySlaByBillno(selectProperties, applyBillnos);
        if (actvObjs==null||actvObjs.length==0){
            return  new ArrayList<>();
        }
        //安排任务sla特殊处理
        Map<String, Integer> arrangeBillSalMap = new HashMap<>(1);
        // The evaluation and resolution stages take their SLA from the arrangement records with
        // the same billno. Those records are loaded once here into a billno-to-sla map, which
        // keeps the first value when a billno repeats.
        if (service instanceof ExamineApplicationService || service instanceof ResoApplicationService) {
            DynamicObject[] arrangeObjs = arrangeApplicationService.querySlaByBillno("billno,sla", applyBillnos);
            arrangeBillSalMap = Arrays.stream(arrangeObjs).collect(Collectors.toMap(k -> {
                return k.getString("billno");
            }, v -> {
                return v.getInt("sla");
            }, (k1, k2) -> k1));
        }
        List<DynamicObject> overDuleApplyList = new ArrayList<>(actvObjs.length);
        for (DynamicObject actvObj : actvObjs) {
            if (HRObjectUtils.isEmpty(actvObj)) {
                continue;
            }
            String billno = actvObj.getString("billno");
            DynamicObject applyObj = applyMap.get(billno);
            if (HRObjectUtils.isEmpty(applyObj)) {
                continue;
            }
            // The SLA source depends on the service: the arrangement map for evaluation and
            // resolution (0 when the billno has no arrangement, which means never overdue), the
            // stage record for arrangement, and the ledger bill for qualification review.
            Integer sla=0;
            if (service instanceof ExamineApplicationService || service instanceof ResoApplicationService) {
                sla = arrangeBillSalMap.get(billno) == null ? 0 : arrangeBillSalMap.get(billno);
            } else if (service instanceof ArrangeApplicationService) {
                sla = actvObj.getInt("sla");
            } else {
                sla = applyObj.getInt("sla");
            }
            Long modifyTime;
            // Qualification review measures from the ledger bill's modifytime, and all other
            // stages measure from the stage record's modifytime. A null date leaves modifyTime
            // null, which isOvueDule treats as not overdue.
            if ((service instanceof QualApplicationService)) {
                modifyTime = applyObj.getDate("modifytime") == null ? null : applyObj.getDate("modifytime").getTime();

            } else {
                modifyTime = actvObj.getDate("modifytime") == null ? null : actvObj.getDate("modifytime").getTime();
            }
            //是否超期值设置
            if (isOvueDule(currentTime, modifyTime, sla)){
                applyObj.set("isoverdue","1");
                overDuleApplyList.add(applyObj);
            }
        }
        return  overDuleApplyList;
    }

    private boolean isOvueDule(Long currentTime, Long time, Integer sla) {
        //没有配置SLA，则不进行超期计算
        if (sla!=null&&!sla.equals(0)){
            if (time==null){
                return  false;
            }
            Long milliSecond = CommUtils.calcMilliSecondByHour(sla);
            if ((time+milliSecond)<currentTime){
                return  true;
            }
        }
        return  false;
    }
}
