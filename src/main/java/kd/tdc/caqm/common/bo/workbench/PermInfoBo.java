/*
 * Permission info of the current user for one workbench entity: function permission, data-rule
 * filters, and the admin-org and business-org scopes (all orgs, or the listed org ids).
 * PremQFilter turns it into query filters.
 */
package kd.tdc.caqm.common.bo.workbench;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public class PermInfoBo {

    private final String entityName;
    private boolean functionPerm;
    private List<QFilter> dataRuleFilters = new ArrayList<>(2);
    private Boolean allAdminOrgPrem = Boolean.FALSE;
    private Set<Long> adminOrgIds = new HashSet<>(4);
    private Boolean allBosOrgPrem = Boolean.FALSE;
    private Set<Long> bosOrgIds = new HashSet<>(4);

    public PermInfoBo(String entityName) {
        this.entityName = entityName;
    }

    /** Sets both org scopes at once. */
    public void setParam(boolean allAdminOrg, Set<Long> adminOrgIds, boolean allBosOrg, Set<Long> bosOrgIds) {
        this.allAdminOrgPrem = allAdminOrg;
        this.adminOrgIds = adminOrgIds;
        this.allBosOrgPrem = allBosOrg;
        this.bosOrgIds = bosOrgIds;
    }

    public String getEntityName() {
        return entityName;
    }

    public boolean isFunctionPerm() {
        return functionPerm;
    }

    public void setFunctionPerm(boolean functionPerm) {
        this.functionPerm = functionPerm;
    }

    public List<QFilter> getDataRuleFilters() {
        return dataRuleFilters;
    }

    public void setDataRuleFilters(List<QFilter> dataRuleFilters) {
        this.dataRuleFilters = dataRuleFilters;
    }

    /** A null flag counts as false. */
    public boolean isAllAdminOrgPrem() {
        return Boolean.TRUE.equals(allAdminOrgPrem);
    }

    public void setAllAdminOrgPrem(Boolean allAdminOrgPrem) {
        this.allAdminOrgPrem = allAdminOrgPrem;
    }

    public Set<Long> getAdminOrgIds() {
        return adminOrgIds;
    }

    public void setAdminOrgIds(Set<Long> adminOrgIds) {
        this.adminOrgIds = adminOrgIds;
    }

    /** A null flag counts as false. */
    public boolean isAllBosOrgPrem() {
        return Boolean.TRUE.equals(allBosOrgPrem);
    }

    public void setAllBosOrgPrem(Boolean allBosOrgPrem) {
        this.allBosOrgPrem = allBosOrgPrem;
    }

    public Set<Long> getBosOrgIds() {
        return bosOrgIds;
    }

    public void setBosOrgIds(Set<Long> bosOrgIds) {
        this.bosOrgIds = bosOrgIds;
    }
}
