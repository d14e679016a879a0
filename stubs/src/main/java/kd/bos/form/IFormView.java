// Stand-in for the host platform's form view.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    // The control of that key; created on demand (see FormView).
    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    IFormView getParentView();

    void sendFormAction(IFormView view);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void showForm(FormShowParameter parameter);

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void invokeOperation(String operationKey);

    void showErrorNotification(String message);
}
