/*
 * Checks the ActvUtils chain helpers: nodes are joined with "->", and a sub-node follows the last
 * node after "#".
 */
package kd.tdc.caqm.bussiness.infrastructure.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ActvUtilsTest {
    @Test
    void nodesAreAddedOnceReadAndRemovedWithTheirSubNodes() {
        String chain = ActvUtils.addNode("", "caqm_empselfassess");
        chain = ActvUtils.addNode(chain, "caqm_qualexamine");
        // Adding the node that already ends the chain returns the chain unchanged.
        assertEquals("caqm_empselfassess->caqm_qualexamine", ActvUtils.addNode(chain, "caqm_qualexamine"));
        chain = ActvUtils.addSubNode(chain, "reject");
        assertEquals("caqm_empselfassess->caqm_qualexamine#reject", chain);
        // A null chain gives an empty string here, and again for getLastNode below.
        assertEquals("", ActvUtils.addSubNode(null, "reject"));
        assertEquals("caqm_qualexamine", ActvUtils.getLastNode(chain));
        assertEquals("", ActvUtils.getLastNode(null));

        // Deleting a node that is not in the chain leaves the chain as it is.
        assertEquals(chain, ActvUtils.delNode(chain, "caqm_examschedule"));
        // Deleting the last node also drops its "#reject" sub-node.
        assertEquals("caqm_empselfassess", ActvUtils.delNode(chain, "caqm_qualexamine"));
        assertEquals("caqm_empselfassess", ActvUtils.delNode("caqm_empselfassess->caqm_qualexamine", "caqm_qualexamine"));
        // Only the last occurrence is removed: deleting caqm_qualexamine from a chain that starts
        // and ends with it keeps the first one.
        assertEquals("caqm_qualexamine->caqm_empselfassess",
                ActvUtils.delNode("caqm_qualexamine->caqm_empselfassess->caqm_qualexamine", "caqm_qualexamine"));
        assertEquals("", ActvUtils.delNode("caqm_empselfassess", "caqm_empselfassess"));
        assertEquals("", ActvUtils.delNode(null, "caqm_empselfassess"));
    }
}
