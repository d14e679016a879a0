/*
 * Queries and updates appeal arrangement bills through IAppealArrangeDomainService. The first
 * query lists bills the current user may handle, built from fixed status and handler filters plus
 * permission filters. The update methods copy an employee's new examiner number or name, or a new
 * reviewer name, onto every arrangement bill that references that employee. They load the bills
 * first, change them in memory, and save them in one call only when something actually changed.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tdc.caqm.bussiness.domain.workbench.service.PremQFilter;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.appeal.AppealArrangeStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

import org.apache.commons.lang.StringUtils;

public class AppealArrangeDomainService {

    /**
     * Used only to trace examiner and reviewer name updates.
     */
    private static final Log logger = LogFactory.getLog(AppealArrangeDomainService.class);

    /**
     * 根据权限对象条件查询安排单
     * @param selectProperties 查询字段
     * @param infoBo           权限对象
     * @return
     */
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        // 安排状态过滤
        QFilter statusFilter = new QFilter("arrangestatus", "=",
                AppealArrangeStatusEnum.START_NO.getNumber());
        // 当前用户为活动处理人
        QFilter handlerFilter = new QFilter("activityins.handlers.fbasedataid",
                "in", RequestContext.get().getCurrUserId());
        // 源单功能权限过滤
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);
        // 数据规则条件过滤
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);

        // The data-rule filters and the three fixed filters are merged into one filter array by
        // CommUtils.appendAllFilter. The bill must meet both the permission rules and the fixed
        // conditions.
        return IAppealArrangeDomainService.getInstance().query(selectProperties,
                CommUtils.appendAllFilter(dataRuleQFilters, new QFilter[]{statusFilter, handlerFilter, functionQFilter}));
    }

    /**
     * 根据资格证考官Id修改安排单上面的考官编号字段
     *
     * @param number
     * @param employeeId
     */
    public void updateExamerNumByEmployeeId(String number, Long employeeId) {
        // A counter held in an AtomicInteger can be increased inside the lambda below, where a
        // plain local int could not be changed.
        AtomicInteger sum = new AtomicInteger(0);
        QFilter idQFilter = new QFilter("examerentity.examemployee_id", "=", employeeId);
        // The filter matches bills that have at least one examiner row for the employee. The rows
        // are checked again below, because a bill can also hold rows for other examiners.
        DynamicObject[] result = IAppealArrangeDomainService.getInstance().query("id,examerentity.examemployee_id,examerentity.examernum", new QFilter[]{idQFilter});
        for (DynamicObject arrangeBill : result) {
            DynamicObjectCollection examerEntity = arrangeBill.getDynamicObjectCollection("examerentity");
            // Only rows whose number actually differs are changed and counted. Repeating a call
            // with the same number therefore changes nothing and skips the save.
            examerEntity.stream().filter(p -> employeeId.equals(p.getLong("examemployee_id"))
                    && !number.equals(p.getString("examernum")))
                    .forEach(p -> {
                        p.set("examernum", number);
                        sum.getAndIncrement();
                    });
        }
        if (sum.get() > 0) {
            // The whole loaded array is saved, including bills where no row changed.
            IAppealArrangeDomainService.getInstance().save(result);
        }
    }

    /**
     * 根据资格证考官Id修改安排单上面的考官名称字段
     * @param beforeName
     * @param afterName
     * @param employeeId
     */
    public void updateExamerNameByEmployeeId(String beforeName, String afterName, Long employeeId) {
        logger.info("begin updateExamerNameByEmployeeId, employeeId={}, beforeName={}, afterName={}", employeeId, beforeName, afterName);
        AtomicInteger sum = new AtomicInteger(0);
        QFilter idQFilter = new QFilter("examerentity.examemployee_id", "=", employeeId);
        DynamicObject[] result = IAppealArrangeDomainService.getInstance().query("id,examertxt,examerentity.examemployee_id,examerentity.examername", new QFilter[]{idQFilter});
        for (DynamicObject arrangeBill : result) {
            DynamicObjectCollection examerEntity = arrangeBill.getDynamicObjectCollection("examerentity");

            // Same pattern as the number update: only this employee's rows whose name differs from
            // afterName are renamed and counted.
            examerEntity.stream()
                    .filter(p -> employeeId.equals(p.getLong("examemployee_id"))
                            && !afterName.equals(p.getString("examername")))
                    .forEach(p -> {
                        p.set("examername", afterName);
                        sum.getAndIncrement();
                    });

            // 安排单上面申诉考官名称字段
            List<String> examernames = examerEntity.stream().map(p -> p.getString("examername"))
                    .collect(Collectors.toList());
            String examerTxt = StringUtils.join(examernames, ";");
            logger.info("examertxt = {}", examerTxt);
            // examertxt is reset on every loaded bill, but it is written only when at least one
            // name changed.
            arrangeBill.set("examertxt", examerTxt);
        }
        if (sum.get() > 0) {
            IAppealArrangeDomainService.getInstance().save(result);
            // beforeName is used only in log messages; matching relies on employeeId alone.
            logger.info("updateExamerNameByEmployeeId update success. employeeId={}, beforeName={}, afterName={}", employeeId, beforeName, afterName);
        }
    }

    /**
     * 根据员工修改安排单上的评审人名称
     * @param afterName
     * @param employeeId
     */
    public void updateResoerNameByEmployeeId(String afterName, Long employeeId) {
        logger.info("updateResoerNameByEmployeeId employeeId={}, afterName={}", employeeId, afterName);
        QFilter idQFilter = new QFilter("empresoer.employee.id", "=", employeeId);
        // Bills are matched through the empresoer employee link, but only id and resortxt are
        // loaded.
        DynamicObject[] result = IAppealArrangeDomainService.getInstance().query("id,resortxt", new QFilter[]{idQFilter});
        if (result.length > 0) {
            // The whole resortxt is replaced by afterName on every matched bill, rather than
            // editing one name inside it.
            Arrays.stream(result).forEach(p -> p.set("resortxt", afterName));
            IAppealArrangeDomainService.getInstance().save(result);
            logger.info("updateResoerNameByEmployeeId update success.  afterName={}", afterName);
        }

    }

    /**
     * 查询申诉小组不为空的安排单数据
     */
    public DynamicObject[] queryIsCerGroupExamer() {
        // Returns every arrangement whose appealgroup is non-zero, together with its examiner
        // rows' uk and group-view fields.
        return IAppealArrangeDomainService.getInstance().query("id,cergroup,examerentity,examerentity.exameruk,examerentity.cergroupviewid", new QFilter[]{new QFilter("appealgroup", "!=", 0L)});
    }

}
