// Stand-in for the host platform's form and list view. A run builds it with the data entity it
// wants and reads back what the code did: control states, cache, shown forms, operations, messages.
// getControl gives the control type that the layout of the view's form id names for the key (class
// path layouts/<form id>.properties: key = control class), else one from the property the data
// entity's type declares for the key: entry -> EntryGrid, reference -> BasedataEdit, anything
// else -> Label.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.IListView;

public class FormView implements IListView {
    private final FormShowParameter formShowParameter;
    private final IDataModel model;
    private IFormView parentView;
    private final Map<String, Control> controls = new HashMap<>();
    private Properties layout;
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new LinkedHashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> updatedKeys = new ArrayList<>();
    private final List<String> invokedOperations = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<IFormView> formActionTargets = new ArrayList<>();
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public FormView(FormShowParameter formShowParameter, DynamicObject dataEntity) {
        this.formShowParameter = formShowParameter;
        this.model = new AbstractFormDataModel(dataEntity);
    }

    public FormView(String formId, DynamicObject dataEntity) {
        this(new FormShowParameter(), dataEntity);
        formShowParameter.setFormId(formId);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    private Control createControl(String key) {
        DynamicObject entity = model.getDataEntity();
        IDataEntityProperty prop = entity == null || entity.getDataEntityType() == null ? null
                : entity.getDataEntityType().getProperties().get(key);
        String layoutType = layout().getProperty(key);
        Control control;
        if (layoutType != null) {
            try {
                control = (Control) Class.forName(layoutType).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("layout control " + key + ": " + layoutType, e);
            }
        } else if (prop instanceof EntryProp) {
            control = new EntryGrid();
        } else if (prop instanceof BasedataProp) {
            control = new BasedataEdit();
        } else {
            control = new Label();
        }
        return control;
    }

    /** The layout of the form id, read once on the first control made. */
    private Properties layout() {
        if (layout != null) {
            return layout;
        }
        layout = new Properties();
        String formId = formShowParameter.getFormId();
        try (InputStream in = formId == null ? null : FormView.class.getResourceAsStream("/layouts/" + formId + ".properties")) {
            if (in != null) {
                layout.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return layout;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }

            @Override
            public String get(String key) {
                return cache.get(key);
            }
        };
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    // Records that this view's response carried the given view's pending actions.
    @Override
    public void sendFormAction(IFormView view) {
        formActionTargets.add(view);
    }

    public List<IFormView> getFormActionTargets() {
        return formActionTargets;
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    // null when never set.
    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    public Boolean getEnable(String key) {
        return enabled.get(key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public void updateView(String key) {
        updatedKeys.add(key);
    }

    public List<String> getUpdatedKeys() {
        return updatedKeys;
    }

    // Keeps the last metadata sent for each control.
    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    @Override
    public void invokeOperation(String operationKey) {
        invokedOperations.add(operationKey);
    }

    public List<String> getInvokedOperations() {
        return invokedOperations;
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void setSelectedRows(ListSelectedRowCollection selectedRows) {
        this.selectedRows = selectedRows;
    }
}
