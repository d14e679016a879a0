// Stand-in for the host platform's list plug-in base; its view must be a list view.
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;

public class AbstractListPlugin extends AbstractFormPlugin {
    public AbstractListPlugin() {
    }

    public AbstractListPlugin(IListView view) {
        super(view);
    }

    @Override
    public IListView getView() {
        return (IListView) super.getView();
    }
}
