/*
 * Tests CommBusinessLogic.getAndSetPcContentTag. It asks the in-memory rule engine for the message
 * plan that matches a bill and copies the plan's content tag and image into the bill. rule saves a
 * policy and a rule result that point at a caqm_cermsgcfg row for one scene and business unit.
 * Application bills use scene caqm_messconfig with result key cermess, and appeal deal bills use
 * caqm_appealmessconfig with cerappealmess. The method returns true when a plan matched and the
 * bill was written, and false otherwise.
 */
package kd.tdc.caqm.bussiness.application.formservice.common;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

class CommBusinessLogicTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /** The rule engine's answer for a scene and business unit: the message plan it matches. */
    private static void rule(String scene, String bu, String resultKey, long plan) {
        // The policy number equals the scene, and the rule result names both.
        long policy = save("brm_policy_edit", "number", scene);
        save("brm_ruleresult", "scene", scene, "bunumber", bu, "policy", policy, "policynumber", scene,
                "rulenumber", "r1", "resultkey", resultKey, "resultentity", "caqm_cermsgcfg", "resultid", plan);
    }

    @Test
    void thePlanMatchedByTheRuleEngineGivesTheBillItsContentTagAndImage() {
        long plan = save("caqm_cermsgcfg", "number", "P1", "pccontent_tag", "<p>passed</p>", "selectcustompicpc", "img/1.png");
        long bare = save("caqm_cermsgcfg", "number", "P2");
        rule("caqm_messconfig", "BU1", "cermess", plan);
        rule("caqm_appealmessconfig", "BU1", "cerappealmess", bare);
        // The bills' org number BU1 is what matches the rules' business unit.
        long org = save("bos_org", "number", "BU1");
        DynamicObject apply = read("caqm_cerapplybill", save("caqm_cerapplybill", "billno", "CA", "org", org));
        DynamicObject appeal = read("caqm_appealdeal", save("caqm_appealdeal", "billno", "AD", "org", org,
                "msgcontent_tag", "old", "imageurl", "old.png"));

        assertTrue(CommBusinessLogic.getAndSetPcContentTag(apply, "caqm_cerapplybill"));
        assertEquals("<p>passed</p>", apply.getString("msgcontent_tag"));
        assertEquals("img/1.png", apply.getString("imageurl"));
        assertTrue(CommBusinessLogic.getAndSetPcContentTag(appeal, "caqm_appealdeal"));
        // A plan with no content or image writes a single space into both fields, replacing the
        // old values.
        assertEquals(" ", appeal.getString("msgcontent_tag"));
        assertEquals(" ", appeal.getString("imageurl"));
    }

    @Test
    void noMatchingPlanReturnsFalseAndLeavesTheBillAsItWas() {
        // The only rule is for BU1 under the application scene, so both a BU2 application and an
        // appeal bill find nothing.
        rule("caqm_messconfig", "BU1", "cermess", save("caqm_cermsgcfg", "pccontent_tag", "x"));
        DynamicObject otherBu = read("caqm_cerapplybill", save("caqm_cerapplybill", "org", save("bos_org", "number", "BU2"),
                "msgcontent_tag", "old"));
        DynamicObject appeal = read("caqm_appealdeal", save("caqm_appealdeal", "org", save("bos_org", "number", "BU1")));

        assertFalse(CommBusinessLogic.getAndSetPcContentTag(otherBu, "caqm_cerapplybill"));
        // With no match the bill keeps its old content.
        assertEquals("old", otherBu.getString("msgcontent_tag"));
        assertFalse(CommBusinessLogic.getAndSetPcContentTag(appeal, "caqm_appealdeal"));
        // The appeal bill was saved without a content tag and reads back as an empty string.
        assertEquals("", appeal.getString("msgcontent_tag"));
    }

    @Test
    void onlyARuleWhoseConditionTheBillMeetsGivesItsPlan() {
        long policy = save("brm_policy_edit", "number", "caqm_messconfig");
        // Two rules in one scene with no business unit differ only in their condition,
        // cerapply.billno equal to CA or XX. Each plan's content tag is that billno.
        for (String billno : new String[] {"CA", "XX"}) {
            save("brm_ruleresult", "scene", "caqm_messconfig", "policy", policy, "policynumber", "p", "rulenumber", "r1",
                    "resultkey", "cermess", "resultentity", "caqm_cermsgcfg", "resultid", save("caqm_cermsgcfg", "pccontent_tag", billno),
                    "conditionfield", "cerapply.billno", "conditionop", "=", "conditionvalue", billno);
        }
        DynamicObject apply = read("caqm_cerapplybill", save("caqm_cerapplybill", "billno", "CA"));

        assertTrue(CommBusinessLogic.getAndSetPcContentTag(apply, "caqm_cerapplybill"));
        // CA shows that the XX rule was skipped because the bill does not meet its condition.
        assertEquals("CA", apply.getString("msgcontent_tag"));
    }
}
