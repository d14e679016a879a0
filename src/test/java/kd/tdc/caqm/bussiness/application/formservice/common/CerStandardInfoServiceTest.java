/*
 * Tests CerStandardInfoService in two stages. queryQualiCapRankEntry reads a standard's rank
 * entries into capacity groups, then showCapacityItemView or showSelfEntryView opens one form per
 * group inside a flex panel made by newFlexPanelAp. Group order follows the standard's
 * choosedgroup rows, and a group appears only if it is chosen and has entries flagged by the
 * requested field. Each shown form's container key is its group id. The test reuses one panel
 * across calls and expects its items to collect one entry per group.
 */
package kd.tdc.caqm.bussiness.application.formservice.common;

import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.bill;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.row;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.DataStore;
import kd.tdc.caqm.common.bo.qualistandard.CapGroupInfo;
import kd.tdc.caqm.common.bo.qualistandard.CapItemInfo;

class CerStandardInfoServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void examinerGroupsAreStackedAsPanelsEachOpeningItsFormAndSelfGroupsOpenWithoutTarget() {
        // Team's entries use an inherit path through Sub. Sub is never chosen itself and appears
        // only in the path name.
        long team = save("hbss_capacitygroup", "name", "Team", "type", "1");
        long sub = save("hbss_capacitygroup", "name", "Sub");
        long self = save("hbss_capacitygroup", "name", "Self", "type", "2");
        long org = save("hbss_capacitygroup", "name", "Org", "type", "2");
        long other = save("hbss_capacitygroup", "name", "Other", "type", "2");
        long item = save("hbss_capacityitem", "name", "Lead", "definition", "leads");
        long rank = save("hbss_capacityitemlevel", "rankname", "R2", "groupsubdefinition", "good");
        DynamicObject stand = bill("caqm_qualistd");
        // The chosen order is Org, Self, Team, and groups come back in that order. Other is never
        // chosen.
        for (long group : new long[] {org, self, team}) {
            row(stand, "choosedgroup", "fbasedataid", group);
        }
        long standId = save(stand);
        // Entries are saved in a different order from the chosen list, so the result order can
        // only come from choosedgroup. Every entry is self-assessed, and all but Self's are
        // examiner-assessed.
        for (long group : new long[] {team, self, org, other}) {
            // Every entry uses rank info id 5, the id later passed to the query.
            save("caqm_qualicaprankentry", "standid", standId, "qualirankinfoid", 5L, "itemid", item, "itemlevelid", rank,
                    "rootgroup", group, "groupinheritpath", group == team ? team + "-" + sub : String.valueOf(group),
                    "isselfassess", true, "isexaminerassess", group != self);
        }

        // chosen order kept; the examiner source drops the self-only group, the unchosen group is never shown
        List<CapGroupInfo> groups = CerStandardInfoService.queryQualiCapRankEntry(standId, 5L, "isexaminerassess");
        assertEquals(Arrays.asList("Org", "Team"), groups.stream().map(CapGroupInfo::getCapacityGroupName).collect(Collectors.toList()));
        CapItemInfo lead = groups.get(1).getCapItemInfos().get(0);
        // The path Team-Sub is rendered as group names joined by a slash.
        assertEquals("Team/Sub", lead.getGroupInheritPathName());
        assertEquals("R2", lead.getCapItemEntryName());
        // Only the Team group lists capItemEntryName among its exam fields.
        assertTrue(groups.get(1).getExamFieldNames().contains("capItemEntryName"));
        assertFalse(groups.get(0).getExamFieldNames().contains("capItemEntryName"));

        FormView view = new FormView("caqm_cerexamine", null);
        AbstractFormPlugin plugin = new AbstractFormPlugin(view);
        // One panel object collects the items from every call in the loop.
        FlexPanelAp panel = CerStandardInfoService.newFlexPanelAp("itemsflex");
        for (int i = 0; i < groups.size(); i++) {
            // The last argument is the group's position. Position 0 gets no top border, and later
            // ones get a 10px separator.
            CerStandardInfoService.showCapacityItemView(panel, Collections.singletonMap("index", i), groups.get(i), "caqm_examview",
                    plugin, OperationStatus.EDIT, ShowType.InContainer, "rated", new FormShowParameter(), i);
        }

        List<FormShowParameter> shown = view.getShownForms();
        assertEquals(Arrays.asList(String.valueOf(org), String.valueOf(team)),
                shown.stream().map(p -> p.getOpenStyle().getTargetKey()).collect(Collectors.toList()));
        assertEquals("caqm_examview", shown.get(1).getFormId());
        assertEquals(OperationStatus.EDIT, shown.get(1).getStatus());
        assertEquals("rated", shown.get(1).getCloseCallBack().getActionId());
        // The params map given to each call becomes the shown form's custom params.
        assertEquals(1, shown.get(1).getCustomParam("index"));
        Map<String, Object> outer = view.getControlMetadata("itemsflex");
        // The outer panel stacks its items in a column.
        assertEquals("column", outer.get("direction"));
        List<?> items = (List<?>) outer.get("items");
        assertEquals(2, items.size());
        Map<?, ?> first = (Map<?, ?>) items.get(0);
        Map<?, ?> second = (Map<?, ?>) items.get(1);
        assertEquals(String.valueOf(org), first.get("key"));
        assertNull(first.get("borderTop"));
        assertEquals(String.valueOf(team), second.get("key"));
        assertEquals("10px_solid_#e2e7ef", second.get("borderTop"));

        // Queried by isselfassess, every chosen group qualifies, including Self, still in chosen
        // order.
        List<CapGroupInfo> selfGroups = CerStandardInfoService.queryQualiCapRankEntry(standId, 5L, "isselfassess");
        assertEquals(Arrays.asList("Org", "Self", "Team"), selfGroups.stream().map(CapGroupInfo::getCapacityGroupName).collect(Collectors.toList()));
        FormView selfView = new FormView("caqm_empselfassess", null);
        // selfGroups.get(1) is Self. Here the params and the callback id are both null.
        CerStandardInfoService.showSelfEntryView(CerStandardInfoService.newFlexPanelAp("selfflex"), null, selfGroups.get(1),
                "caqm_selfview", new AbstractFormPlugin(selfView), OperationStatus.VIEW, ShowType.InContainer, null, new FormShowParameter());
        FormShowParameter selfForm = selfView.getShownForms().get(0);
        // A self entry opens with no container key and no close callback, and its single panel
        // item has no top border.
        assertNull(selfForm.getOpenStyle().getTargetKey());
        assertNull(selfForm.getCloseCallBack());
        Map<?, ?> selfPanel = (Map<?, ?>) ((List<?>) selfView.getControlMetadata("selfflex").get("items")).get(0);
        assertEquals(String.valueOf(self), selfPanel.get("key"));
        assertNull(selfPanel.get("borderTop"));
    }
}
