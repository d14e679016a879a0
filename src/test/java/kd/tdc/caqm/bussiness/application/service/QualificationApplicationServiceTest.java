/*
 * Tests the qualification standard service. showQuaStdRankConfigView opens a rank configuration
 * form carrying the rank name and a Base64-serialized QuaStdRankEntryConfig. That config is built
 * from the standard's groups, the rank's items, its requirement row and registered extension
 * fields. setCapItemId lets plugins registered for IQualiStandExtPlugin extend a set of item ids.
 * The queries read a standard, the item ids of a rank, and whether other standards share a number.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.orm.DataStore;
import kd.sdk.tdc.caqm.business.extpoint.qualistand.IQualiStandExtPlugin;
import kd.sdk.tdc.caqm.business.extpoint.qualistand.SetCapItemIdEventArgs;
import kd.tdc.caqm.common.bo.qualistandard.CapGroupInfo;
import kd.tdc.caqm.common.bo.qualistandard.CapItemInfo;
import kd.tdc.caqm.common.bo.qualistandard.QuaStdRankEntryConfig;

class QualificationApplicationServiceTest {
    private final QualificationApplicationService service = new QualificationApplicationService();

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /** Registered for the extension point: adds the standard's own id to the item ids. */
    public static class AddStandIdPlugin implements IQualiStandExtPlugin {
        @Override
        public void onSetCapItemId(SetCapItemIdEventArgs args) {
            // Adds to the caller's set in place, which is how the test sees the standard id
            // afterwards.
            args.getCapItemIds().add(args.getStandObj().getLong("id"));
        }
    }

    private static QuaStdRankEntryConfig config(FormShowParameter shown) {
        // The config travels as a Base64 string custom parameter and is decoded here.
        return SerializationUtils.deSerializeFromBase64((String) shown.getCustomParam("quaStdRankEntryConfig"));
    }

    @Test
    void rankConfigViewOpensWithTheRanksGroupsItemsRequirementAndExtensionValues() {
        // From the asserts below, ext_grade is expected in the config map, ext_note in the group
        // map and ext_weight in the item map.
        register("caqm_quastdrankconfig", "ext_grade", null, "r");
        register("caqm_quastdrankcapitem", "ext_note", "ext_weight", "i");
        long group = save("hbss_capacitygroup", "name", "Core");
        // The sub group appears only in the inherit path, as the second group name.
        long sub = save("hbss_capacitygroup", "name", "Talk");
        long rank = save("caqm_qualirankschemeentry", "name", "Senior");
        long otherRank = save("caqm_qualirankschemeentry", "name", "Junior");
        DynamicObject std = bill("caqm_qualistd", "name", "Std");
        row(std, "choosedgroup", "fbasedataid", group);
        // The inherit path "group-sub" becomes the group names joined by a newline, "Core\nTalk".
        row(std, "qualicaprankentry", "rootgroup", group, "gradeid", rank, "itemid", 11L, "groupinheritpath",
                group + "-" + sub, "isselfassess", true, "ext_weight", 5, "ext_note", "n1");
        // The other rank has an empty path and no requirement row.
        row(std, "qualicaprankentry", "rootgroup", group, "gradeid", otherRank, "itemid", 12L, "groupinheritpath", "");
        // The requirement's expiry date of 3 becomes the config's expiry date.
        row(std, "qualirequireentity", "qualirankinfoid", rank, "expirydate", 3, "requiredes", "2 years", "ext_grade", "A");
        long stdId = save(std);
        FormView view = new FormView("caqm_qualistd", std);

        // A null show type keeps the title panel, so no hiddenFlex is expected here.
        service.showQuaStdRankConfigView(stdId, rank, view, null);

        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("Senior", shown.getCustomParam("rankname"));
        QuaStdRankEntryConfig config = config(shown);
        assertEquals(Integer.valueOf(3), config.getExpiryDate());
        assertEquals("A", config.getConfigMap().get("ext_grade"));
        CapGroupInfo g = config.getCapGroupInfos().get(0);
        assertEquals("n1", g.getGroupMap().get("ext_note"));
        List<CapItemInfo> items = g.getCapItemInfos();
        assertEquals("Core\nTalk", items.get(0).getGroupInheritPathName());
        assertEquals(5, items.get(0).getItemMap().get("ext_weight"));
        // a rank without requirement row keeps only the groups; in a container the title panel is hidden
        service.showQuaStdRankConfigView(stdId, otherRank, view, ShowType.InContainer);
        FormShowParameter inContainer = view.getShownForms().get(1);
        assertEquals("quastdranktitleflex", inContainer.getCustomParam("hiddenFlex"));
        // No requirement row for this rank, so the expiry date stays null.
        assertNull(config(inContainer).getExpiryDate());
    }

    @Test
    void setCapItemIdCallsTheRegisteredExtensionPlugins() {
        long std = save("caqm_qualistd", "name", "Std");
        Set<Long> ids = new HashSet<>(Arrays.asList(1L, 2L));
        // The plugin is registered only by class name, so the service must create it from that
        // name.
        save("hbp_extplugin", "extpoint", IQualiStandExtPlugin.class.getName(), "pluginclass", AddStandIdPlugin.class.getName());
        service.setCapItemId(read("caqm_qualistd", std), ids);
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, std)), ids);
    }

    @Test
    void queriesReadTheCurrentVersionTheRankItemsAndOtherStandardsWithTheNumber() {
        // The current version of Q1; the next save is a non-current version with the same number
        // and business object.
        DynamicObject current = bill("caqm_qualistd", "number", "Q1", "iscurrentversion", "1", "createorg", 100L, "boid", 1L);
        row(current, "qualicaprankentry", "itemid", 5L, "gradeid", 7L);
        long id = save(current);
        save("caqm_qualistd", "number", "Q1", "iscurrentversion", "0", "createorg", 100L, "boid", 1L);
        // The rank's item ids come from these rows: the standard's own entry lists only item 5,
        // yet both 5 and 8 are expected.
        save("caqm_qualicaprankentry", "standid", id, "qualirankinfoid", 7L, "itemid", 5L, "itemlevelid", 6L);
        save("caqm_qualicaprankentry", "standid", id, "qualirankinfoid", 7L, "itemid", 8L, "itemlevelid", 6L);

        assertEquals("Q1", service.queryQualificationDataById(id).get("number"));
        assertEquals(new HashSet<>(Arrays.asList(5L, 8L)), service.queryItemIds(id, 7L).get("itemIds"));
        // True while the last argument is an unrelated id; false when the fourth argument is "1"
        // and the last is the current standard's id. Those two arguments therefore narrow which Q1
        // standards count.
        assertTrue(service.isExistsQueryQualiStandardData(100L, "Q1", 2L, null, 999L));
        assertFalse(service.isExistsQueryQualiStandardData(100L, "Q1", 2L, "1", id));
    }
}
