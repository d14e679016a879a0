// Stand-in for the host platform's flex panel of form metadata.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Style;

public class FlexPanelAp extends ControlAp {
    private final List<ControlAp> items = new ArrayList<>();
    private String justifyContent;
    private String direction;
    private String alignItems;
    private boolean wrap;
    private int grow;
    private int shrink;
    private Style style;

    public List<ControlAp> getItems() {
        return items;
    }

    public void setJustifyContent(String justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setAlignItems(String alignItems) {
        this.alignItems = alignItems;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }

    public void setShrink(int shrink) {
        this.shrink = shrink;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("justifyContent", justifyContent);
        control.put("direction", direction);
        control.put("alignItems", alignItems);
        control.put("wrap", wrap);
        control.put("grow", grow);
        control.put("shrink", shrink);
        if (style != null && style.getBorder() != null) {
            control.put("borderTop", style.getBorder().getTop());
        }
        control.put("items", items.stream().map(ControlAp::createControl).collect(Collectors.toList()));
        return control;
    }
}
