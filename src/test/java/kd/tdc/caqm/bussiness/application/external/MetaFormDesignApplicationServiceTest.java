/*
 * Checks how extension fields are read from stored form metadata and how must-input flags are
 * applied from the form entity. `Bills.register` stores a base form with `name` (must input) and
 * `remark`, plus one extension for each inherit path. The service is expected to use the extension
 * with the deepest path and to report only the fields that extension adds, as JSON parsed into
 * `ExtendBo`.
 */
package kd.tdc.caqm.bussiness.application.external;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.DataStore;
import kd.tdc.caqm.bussiness.application.formservice.Bills;
import kd.tdc.caqm.common.bo.qualistandard.ExtendBo;

class MetaFormDesignApplicationServiceTest {
    private final MetaFormDesignApplicationService service = new MetaFormDesignApplicationService();

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Renders each returned field as key:name:mustInput, sorts the entries and joins them with
     * commas, so the order inside the JSON does not affect the comparison.
     */
    private String added(String form, String range) {
        return JSONObject.parseArray(service.getExtendFieldToJSONString(form, range), ExtendBo.class).stream()
                .map(b -> b.getKey() + ":" + b.getName() + ":" + b.getMustInput()).sorted().collect(Collectors.joining(","));
    }

    @Test
    void extensionFieldsComeFromTheDeepestExtensionAndMustInputFlagsFromTheEntity() {
        Bills.register("caqm_metatest", "h1", null, "p");
        // The path "p.q" is deeper than "p", so only this extension's `h2` and `e2` are expected
        // and `h1` never appears.
        Bills.register("caqm_metatest", "h2", "e2", "p.q");
        Bills.register("caqm_metaplain", null, null);

        // Range "10" selects the head fields and "20" the entry fields, while null selects both.
        assertEquals("h2:H2:true", added("caqm_metatest", "10"));
        assertEquals("e2:E2:false", added("caqm_metatest", "20"));
        assertEquals("e2:E2:false,h2:H2:true", added("caqm_metatest", null));
        // A form with no extension returns an empty string rather than an empty JSON array.
        assertEquals("", service.getExtendFieldToJSONString("caqm_metaplain", "10"));
        Map<String, Boolean> flags = new HashMap<>();
        flags.put("name", false);
        flags.put("remark", true);
        flags.put("other", false);
        flags.put("h2", null);
        // The flags are overwritten in place from the entity, so `name` becomes true and `remark`
        // false, while keys that are not on the form (`other`, `h2`) keep their values.
        assertNotEquals("", service.setMustInputFlag("caqm_metaplain", flags));
        assertEquals(Arrays.asList(true, false, false, null),
                Arrays.asList(flags.get("name"), flags.get("remark"), flags.get("other"), flags.get("h2")));
        // For an unknown form the service returns an empty string and changes no flags.
        assertEquals("", service.setMustInputFlag("caqm_nosuchform", flags));
    }
}
