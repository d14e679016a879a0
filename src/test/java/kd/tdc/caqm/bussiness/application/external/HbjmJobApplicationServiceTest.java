/*
 * Checks the job sequence, family and class queries of HbjmJobApplicationService. A row is
 * included when it is current, has datastatus "1", and was created by the org or shared with it
 * through bd_userange. A null org drops the org condition. The link queries on the hbjm_*scm
 * entities filter only by the ids given.
 */
package kd.tdc.caqm.bussiness.application.external;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class HbjmJobApplicationServiceTest {
    private static final long ORG = 500L;
    private static final long OTHER_ORG = 600L;

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Builds the common fields and then appends the extra pairs. For example, more = {"jobseq",
     * seq} gives an 8-element array whose last two slots hold that pair.
     */
    private static long data(String entity, String current, long org, Object... more) {
        Object[] kv = Arrays.copyOf(new Object[] {"datastatus", "1", "iscurrentversion", current, "createorg", org},
                6 + more.length);
        System.arraycopy(more, 0, kv, 6, more.length);
        return save(entity, kv);
    }

    @Test
    void masterDataIsCurrentVersionsOfTheSequenceUsableByTheOrgAndLinksMatchTheirIds() {
        long seq = data("hbjm_jobseqhr", "1", ORG);
        data("hbjm_jobseqhr", "0", ORG);
        long foreign = data("hbjm_jobseqhr", "1", OTHER_ORG);
        long shared = data("hbjm_jobseqhr", "1", OTHER_ORG);
        // This range row makes shared usable by ORG even though OTHER_ORG created it.
        save("bd_userange", "entitynum", "hbjm_jobseqhr", "dataid", shared, "useorg", ORG);
        long family = data("hbjm_jobfamilyhr", "1", ORG, "jobseq", seq);
        long foreignFamily = data("hbjm_jobfamilyhr", "1", OTHER_ORG, "jobseq", seq);
        // This family belongs to ORG but hangs under a sequence other than seq, so seq lookups
        // leave it out.
        data("hbjm_jobfamilyhr", "1", ORG, "jobseq", foreign);
        long jobClass = data("hbjm_jobclasshr", "1", OTHER_ORG, "jobseq", seq);
        // This class belongs to ORG but is not the current version, so no result includes it.
        data("hbjm_jobclasshr", "0", ORG, "jobseq", seq);
        long link = save("hbjm_jobfamilyscm", "jobscm", 1L, "jobseq", seq, "jobfamily", family);
        long otherLink = save("hbjm_jobfamilyscm", "jobscm", 2L, "jobseq", foreign, "jobfamily", foreignFamily);
        long seqLink = save("hbjm_jobseqscm", "jobscm", 1L, "jobseq", seq);
        long classLink = save("hbjm_jobclassscm", "jobscm", 2L, "jobfamily", family, "jobclass", jobClass);
        HbjmJobApplicationService service = new HbjmJobApplicationService();

        // ORG sees its own current sequence and the shared one, but not foreign or the old
        // version.
        assertEquals(set(seq, shared), ids(service.getJobSeq(ORG)));
        // With a null org, every current sequence is returned, whatever its creator.
        assertEquals(set(seq, foreign, shared), ids(service.getJobSeq(null)));
        assertEquals(set(family), ids(service.getJobFimalysByJobSeq(asList(seq), ORG)));
        assertEquals(set(family, foreignFamily), ids(service.getJobFimalysByJobSeq(asList(seq), null)));
        assertEquals(set(jobClass), ids(service.getFamilyAndClassByJobSeq(asList(seq), null)));
        // jobClass was created by OTHER_ORG and never shared, so ORG sees nothing, while the
        // null-org call above finds it.
        assertEquals(set(), ids(service.getFamilyAndClassByJobSeq(asList(seq), ORG)));
        // otherLink has scheme 2 but its family is foreignFamily, which is not in the family list,
        // so only link matches both lists.
        assertEquals(set(link), ids(service.getSeqAndFamilyRelation(asList(1L, 2L), asList(family))));
        // Only otherLink refers to the foreign sequence.
        assertEquals(set(otherLink), ids(service.getFamilyBySeq(asList(foreign))));
        assertEquals(set(seqLink), ids(service.getScmAndSeqRelationBySeqId(asList(seq))));
        assertEquals(set(classLink), ids(service.getFamilyAndClassRelationByFamilyId(asList(family))));
    }
}
