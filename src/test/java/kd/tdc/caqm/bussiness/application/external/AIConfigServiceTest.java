/*
 * Checks how AIConfigService maps tdcs_cfgparam entries to gai_process ids. An entry's value is a
 * process number, and the getter returns the id of the process with that number. A number with no
 * process gives 0, and a missing entry gives 0 and is created with an empty value.
 */
package kd.tdc.caqm.bussiness.application.external;

import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class AIConfigServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void processIdIsNamedByTheConfigEntryAndAMissingEntryIsCreatedEmpty() {
        long process = save("gai_process", "number", "P-RESO");
        save("gai_process", "number", "P-SUM");
        // Only P-RESO is both configured and present, so only the resolution id resolves to a real
        // process.
        save("tdcs_cfgparam", "number", "resolution_process_number", "value", "P-RESO");
        // No gai_process has the number P-GONE, so the summarize lookup returns 0 even though its
        // entry exists.
        save("tdcs_cfgparam", "number", "summarize_process_number", "value", "P-GONE");
        AIConfigService service = new AIConfigService();

        assertEquals(process, service.getResolutionProcessId());
        assertEquals(0, service.getSummarizeProcessId());
        // No generateTpl_process_number entry was saved, so this call both returns 0 and creates
        // the entry that the query below counts.
        assertEquals(0, service.getGenerateTemplateProcessId());
        DynamicObject[] created = new HRBaseServiceHelper("tdcs_cfgparam").query("id,value",
                new QFilter[] {new QFilter("number", "=", "generateTpl_process_number")});
        assertEquals(1, created.length);
        assertEquals("", created[0].getString("value"));
    }
}
