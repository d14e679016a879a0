/*
 * Builds the bill list opened from a number link of the certification app home page. Each filter
 * parameter becomes a list filter on that property (a collection or array matches any of its
 * values), and the activity statuses, when given, restrict the list to bills in those stages. The
 * list opens in a new main tab of the calling view. No state is kept between calls.
 */
package kd.tdc.caqm.bussiness.domain.workbench.service;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class CerAppHomeDomainService {

    public ListShowParameter showNumHyperClick(String formId, Map<String, Object> filterParams,
                                               List<String> actvstatus, IFormView view) {
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setBillFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        List<QFilter> qFilters = showParameter.getListFilterParameter().getQFilters();
        if (filterParams != null) {
            // A null value sets no condition on its property.
            filterParams.forEach((property, value) -> {
                if (value != null) {
                    boolean many = value instanceof Collection || value.getClass().isArray();
                    qFilters.add(new QFilter(property, many ? "in" : "=", value));
                }
            });
        }
        if (actvstatus != null && !actvstatus.isEmpty()) {
            qFilters.add(new QFilter("actvstatus", "in", actvstatus));
        }
        if (view != null) {
            view.showForm(showParameter);
        }
        return showParameter;
    }
}
