// Stand-in for the host platform's grid control.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.report.CellStyle;

public class AbstractGrid extends Control {
    // Every style sent to the grid, in order of the calls.
    private final List<CellStyle> cellStyles = new ArrayList<>();

    public void setCellStyle(List<CellStyle> styles) {
        cellStyles.addAll(styles);
    }

    public List<CellStyle> getCellStyles() {
        return cellStyles;
    }
}
