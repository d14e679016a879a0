/*
 * Application-layer service for comprehensive appeal result bills. Queries go straight to the
 * domain service from IAppealResoDomainService.getInstance(). Deletion uses the inherited delete
 * with the bill's primary key. The detail-label check loads just the status and entry ids, then
 * applies the status-and-entries rule in the DynamicObject overload.
 */
package kd.tdc.caqm.bussiness.application.service.appeal.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tdc.caqm.bussiness.application.service.appeal.IAppealResoApplicationService;
import kd.tdc.caqm.bussiness.domain.appeal.service.IAppealResoDomainService;
import kd.tdc.caqm.common.enums.appeal.AppealResoStatusEnum;
import kd.tdc.tdcs.bussiness.application.base.service.impl.AbstractTDCBaseApplicationService;

/**
 * <p>
 * 综合结果单实现层
 */
public class AppealResoApplicationServiceImpl extends AbstractTDCBaseApplicationService implements IAppealResoApplicationService {

    @Override
    public IAppealResoDomainService getMajorDomainService() {
        return IAppealResoDomainService.getInstance();
    }

    @SuppressWarnings("unchecked")
    @Override
    public DynamicObject[] queryDataByApplyIds(String selectProperties, List<Long> applyBillIds) {
        return getMajorDomainService().queryDataByApplyIds(selectProperties, applyBillIds);
    }

    @SuppressWarnings("unchecked")
    @Override
    public DynamicObject queryResoByArrId(String selectProperties, Long arrangeId) {
        return getMajorDomainService().queryResoByArrId(selectProperties, arrangeId);
    }

    @SuppressWarnings("unchecked")
    @Override
	public DynamicObject queryResoByAppealId(String selectProperties, Long appealId) {
        return getMajorDomainService().queryResoByAppealId(selectProperties, appealId);
	}

    @SuppressWarnings("unchecked")
	@Override
	public DynamicObject[] queryResoByAppealIds(String selectProperties, Object[] appealIds) {
		return getMajorDomainService().queryResoByAppealIds(selectProperties, appealIds);
	}

	/**
	 * Only the bill's primary key is used for deletion. A null bill throws NullPointerException
	 * before anything is deleted.
	 */
	@Override
    public void deleteResoBill(DynamicObject resoBill) {
        delete(resoBill.getPkValue());
    }

    @Override
    public boolean getAppResoDetailLabelVisible(long appealId) {
        // Only appealresostatus and itemresoentry.id are selected, exactly the fields the overload
        // below reads. A new check there needs its field added to this list.
        DynamicObject appResoBill = getMajorDomainService().queryResoByAppealId("appealresostatus,itemresoentry.id", appealId);
        // No result bill for the appeal means the label stays hidden.
        if (appResoBill == null) {
            return false;
        }
        return getAppResoDetailLabelVisible(appResoBill);

    }

    @Override
    public boolean getAppResoDetailLabelVisible(DynamicObject appResoBill) {
        String resoStatus = appResoBill.getString("appealresostatus");
        // The constant is compared first, so a null status gives false rather than throwing.
        if (!AppealResoStatusEnum.RESOLUTION_DONE.getNumber().equals(resoStatus)) {
            return false;
        }

        DynamicObjectCollection itemResoEntry = appResoBill.getDynamicObjectCollection("itemresoentry");
        // Visible only when resolution is done and at least one item entry exists. For example, a
        // done bill with 0 entries gives false.
        return itemResoEntry.size() > 0;
    }

}
