// Stand-in for the host platform's open style of a shown form.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class OpenStyle {
    private ShowType showType;
    private String targetKey;
    private Map<String, String> custParam = new HashMap<>();

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public void setCustParam(Map<String, String> custParam) {
        this.custParam = custParam;
    }
}
