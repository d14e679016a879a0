/*
 * Implements the arrangement domain service for the entity named in @EntityNumber. Every query
 * builds a QFilter array and calls the inherited query or queryOne. The examiner update methods
 * follow a read-modify-save cycle: they load the arrangements whose examiner rows reference an
 * employee, edit the matching rows in memory, count the edits and save only if the count is above
 * zero. The only shared field is the logger, so calls do not depend on each other's order.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service.impl;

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
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.caqm.bussiness.application.formservice.CaqmEntitySafeValue;
import kd.tdc.caqm.bussiness.domain.appeal.service.IAppealArrangeDomainService;
import kd.tdc.caqm.bussiness.domain.workbench.service.PremQFilter;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.appeal.AppealArrangeStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;

import org.apache.commons.lang.StringUtils;

/**
 * 安排申诉任务单(申诉安排)领域服务实现
 **/
@EntityNumber("caqm_appealarrange")
public class AppealArrangeDomainServiceImpl extends AbstractTDCBaseDomainService implements IAppealArrangeDomainService {
    /**
     * This class's logger; only the update methods write to it, and each call is guarded by
     * isInfoEnabled.
     */
    private static final Log logger = LogFactory.getLog(AppealArrangeDomainServiceImpl.class);

    /**
     * 查询待办，包括：
     * ①当前用户是活动实例的处理人
     * ②安排状态（START_NO）
     * ③功能权限与数据规则权限
     *
     * @param selectProperties 查询字段
     */
    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        // Only arrangements whose arrangestatus equals START_NO's number count as to-dos.
        QFilter statusFilter = new QFilter("arrangestatus", "=", AppealArrangeStatusEnum.START_NO.getNumber());
        // The current user's id is taken from RequestContext at call time and matched against the
        // handlers of the arrangement's activity instance.
        QFilter handlerFilter = new QFilter("activityins.handlers.fbasedataid", "in", RequestContext.get().getCurrUserId());
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);
        // The data-rule filters from PremQFilter are merged with the fixed status, handler and
        // function filters into one array, so all of them are applied in the same query.
        return this.query(selectProperties, CommUtils.appendAllFilter(dataRuleQFilters, new QFilter[]{statusFilter, handlerFilter, functionQFilter}));
    }

    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        // Returns the arrangements whose billno is in the list. Bill numbers with no arrangement
        // add nothing, and no sort order is requested.
        QFilter billnoFilter = new QFilter("billno", "in", billnos);
        return this.query(selectProperties, new QFilter[]{billnoFilter});
    }

    /**
     * 根据申请单查询数据
     *
     * @param selectProperties 查询字段
     * @param applyId          申请单id
     */
    @Override
    public DynamicObject queryByApplyId(String selectProperties, long applyId) {
        // queryOne returns one record. If several arrangements reference the same application,
        // this method does not decide which one comes back.
        QFilter[] filters = new QFilter[]{new QFilter("cerapply", "=", applyId)};
        return this.queryOne(selectProperties, filters);
    }

    /**
     * 根据申请单查询数据
     *
     * @param selectProperties 查询字段
     * @param applyIds         申请单id集合
     */
    @Override
    public DynamicObject[] queryByApplyIds(String selectProperties, List<Long> applyIds) {
        QFilter[] filters = new QFilter[]{new QFilter("cerapply", "in", applyIds)};
        return this.query(selectProperties, filters);
    }

    /**
     * 评委评价
     * @param applyId 申请单id
     */
    @Override
    public Boolean queryJudgesevalByApplyId(final Long applyId){

        QFilter[] filters = new QFilter[]{new QFilter("cerapply", "=", applyId)};
        final DynamicObject appealArrangeObj = this.queryOne("id,judgeseval", filters);
        // When the application has no arrangement, the method returns false, so callers never get
        // null from it.
        if (HRObjectUtils.isEmpty(appealArrangeObj)) {
            return false;
        }
        return CaqmEntitySafeValue.getBoolean(appealArrangeObj, "judgeseval");
    }

    /**
     * 修改每个安排的考官编号
     *
     * @param number     更新后
     * @param employeeId 员工主键
     */
    @Override
    public void updateExamerNumByEmployeeId(final String number, final Long employeeId) {

        // The lambda below cannot change a local int, so an AtomicInteger counts the examiner rows
        // actually edited across all loaded arrangements.
        final AtomicInteger sum = new AtomicInteger(0);
        final QFilter idQFilter = new QFilter("examerentity.examemployee_id", "=", employeeId);
        // Only the id and the two examiner entry fields needed to compare and rewrite are loaded.
        // An arrangement is loaded if any one of its examiner rows references the employee.
        final DynamicObject[] result = this.query("id,examerentity.examemployee_id,examerentity.examernum", new QFilter[]{idQFilter});
        for (final DynamicObject arrangeBill : result) {
            final DynamicObjectCollection examerEntity = arrangeBill.getDynamicObjectCollection("examerentity");
            // The header filter only proves that some row matches, so each row is checked again
            // against the employee. Rows that already hold the new number are skipped and not
            // counted. For example, three rows, two of them for this employee and one of those
            // already equal to number, give a sum of 1.
            examerEntity.stream().filter(p -> employeeId.equals(p.getLong("examemployee_id")) && !number.equals(p.getString("examernum")))
                    .forEach(p -> {
                        p.set("examernum", number);
                        sum.getAndIncrement();
                    });
        }
        // The save runs only if at least one row changed, but it writes every loaded arrangement,
        // changed or not.
        if (sum.get() > 0) {
            this.save(result);
        }
    }

    /**
     * 修改每个安排的考官姓名
     *
     * @param beforeName 原姓名
     * @param afterName  更新后
     * @param employeeId 员工主键
     */
    @Override
    public void updateExamerNameByEmployeeId(final String beforeName, final String afterName, final Long employeeId) {

        // The guard skips the log call entirely when info logging is off.
        if (logger.isInfoEnabled()) {
            logger.info("begin updateExamerNameByEmployeeId, employeeId={}, beforeName={}, afterName={}", employeeId, beforeName, afterName);
        }
        final AtomicInteger sum = new AtomicInteger(0);
        final QFilter idQFilter = new QFilter("examerentity.examemployee_id", "=", employeeId);
        // examertxt is loaded as well because it is rebuilt below from the entry names.
        final DynamicObject[] result = this.query("id,examertxt,examerentity.examemployee_id,examerentity.examername", new QFilter[]{idQFilter});
        for (final DynamicObject arrangeBill : result) {
            final DynamicObjectCollection examerEntity = arrangeBill.getDynamicObjectCollection("examerentity");
            // Each row gets the same recheck as in the number update. beforeName is never compared
            // here, only logged, so any name stored for this employee is overwritten with
            // afterName.
            examerEntity.stream().filter(p -> employeeId.equals(p.getLong("examemployee_id")) && !afterName.equals(p.getString("examername")))
                    .forEach(p -> {
                        p.set("examername", afterName);
                        sum.getAndIncrement();
                    });
            // examertxt is rebuilt from every examiner row, in entry order, joined with ";": names
            // A and B give "A;B". This happens for every loaded arrangement, even one whose rows
            // were not renamed.
            final List<String> examernames = examerEntity.stream().map(p -> p.getString("examername")).collect(Collectors.toList());
            final String examerTxt = StringUtils.join(examernames, ";");
            if (logger.isInfoEnabled()) {
                logger.info("examertxt = {}", examerTxt);
            }
            arrangeBill.set("examertxt", examerTxt);
        }
        // Only the count of renamed rows decides the save. When it is zero, rebuilt examertxt
        // values are not written.
        if (sum.get() > 0) {
            this.save(result);
            if (logger.isInfoEnabled()) {
                logger.info("updateExamerNameByEmployeeId update success. employeeId={}, beforeName={}, afterName={}", employeeId, beforeName, afterName);
            }
        }
    }

    /**
     * 修改申诉安排复议人姓名
     *
     * @param afterName  更新后复议人姓名
     * @param employeeId 更新的人员id
     */
    @Override
    public void updateResoerNameByEmployeeId(final String afterName, final Long employeeId) {

        if (logger.isInfoEnabled()) {
            logger.info("updateResoerNameByEmployeeId employeeId={}, afterName={}", employeeId, afterName);
        }
        // Arrangements are matched through the employee under empresoer, and only id and resortxt
        // are loaded. The whole resortxt value is replaced with afterName.
        final QFilter idQFilter = new QFilter("empresoer.employee.id", "=", employeeId);
        final DynamicObject[] result = this.query("id,resortxt", new QFilter[]{idQFilter});
        // There is no per-row comparison here. Every matched arrangement is saved when at least
        // one matches, even if its resortxt already equals afterName.
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("resortxt", afterName));
            this.save(result);
            if (logger.isInfoEnabled()) {
                logger.info("updateResoerNameByEmployeeId update success.  afterName={}", afterName);
            }
        }
    }

    @Override
    public DynamicObject[] queryIsCerGroupExamer() {
        // Returns the arrangements whose appealgroup is not 0L, loading cergroup and the examiner
        // entries with their exameruk and cergroupviewid.
        return this.query("id,cergroup,examerentity,examerentity.exameruk,examerentity.cergroupviewid", new QFilter[]{new QFilter("appealgroup", "!=", 0L)});
    }

    @Override
    public DynamicObject queryByAppealId(String selectProperties, Object appealId){
        // Matches on the id of the linked cerappeal; queryOne returns a single record.
        final QFilter filter = new QFilter("cerappeal.id", "=", appealId);
        return this.queryOne(selectProperties, new QFilter[]{filter});
    }
}
