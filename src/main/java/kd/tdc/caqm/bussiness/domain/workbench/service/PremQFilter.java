/*
 * Turns a workbench PermInfoBo into query filters. Without function permission (or without a bo)
 * the function filter matches nothing. An org scope marked "all orgs" gives no filter (null, which
 * CommUtils.appendAllFilter drops); otherwise the org field must be one of the granted ids.
 */
package kd.tdc.caqm.bussiness.domain.workbench.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;

public class PremQFilter {

    private PremQFilter() {
    }

    /** Null when the function permission is granted; a filter matching no record otherwise. */
    public static QFilter getFunctionQFilter(PermInfoBo infoBo) {
        if (infoBo != null && infoBo.isFunctionPerm()) {
            return null;
        }
        // Ids start above 0, so no record has id 0.
        return new QFilter("id", QCP.equals, 0L);
    }

    /** The data-rule filters of the bo without nulls; empty when there are none. */
    public static List<QFilter> getDataRuleQFilter(PermInfoBo infoBo) {
        List<QFilter> filters = new ArrayList<>(2);
        if (infoBo == null || infoBo.getDataRuleFilters() == null) {
            return filters;
        }
        for (QFilter filter : infoBo.getDataRuleFilters()) {
            if (filter != null) {
                filters.add(filter);
            }
        }
        return filters;
    }

    /** Business-org scope on orgField: null for all orgs, else orgField in the granted ids. */
    public static QFilter getBosOrgQFilter(PermInfoBo infoBo, String orgField) {
        if (infoBo == null) {
            return orgInFilter(orgField, null);
        }
        return infoBo.isAllBosOrgPrem() ? null : orgInFilter(orgField, infoBo.getBosOrgIds());
    }

    /** Admin-org scope on orgField: null for all orgs, else orgField in the granted ids. */
    public static QFilter getAdminOrgQFilter(PermInfoBo infoBo, String orgField) {
        if (infoBo == null) {
            return orgInFilter(orgField, null);
        }
        return infoBo.isAllAdminOrgPrem() ? null : orgInFilter(orgField, infoBo.getAdminOrgIds());
    }

    /** No granted ids become {0}, which matches no org. */
    private static QFilter orgInFilter(String orgField, Set<Long> orgIds) {
        Set<Long> ids = orgIds == null || orgIds.isEmpty() ? Collections.singleton(0L) : orgIds;
        return new QFilter(orgField, QCP.in, ids);
    }
}
