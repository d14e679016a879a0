// Stand-in for the host platform's event arguments before list columns are created.
package kd.bos.form.events;

import java.util.List;

import kd.bos.list.IListColumn;

public class BeforeCreateListColumnsArgs {
    private List<IListColumn> listColumns;

    public List<IListColumn> getListColumns() {
        return listColumns;
    }
}
