// Replacement for the HR extension-point proxy: calls each registered plug-in in turn; with none
// registered nothing is called.
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class HRPluginProxy<T> {
    private final List<T> plugins;

    public HRPluginProxy(List<T> plugins) {
        this.plugins = plugins == null ? Collections.emptyList() : plugins;
    }

    // Returns the callback results, one per plug-in.
    public <R> List<R> callAfter(Function<T, R> callback) {
        List<R> results = new ArrayList<>(plugins.size());
        for (T plugin : plugins) {
            results.add(callback.apply(plugin));
        }
        return results;
    }
}
