/*
 * Checks PrintFormService. buildPdfURL prints bills with a template, stores a print task and
 * attachment, and returns a download address built from their ids. previewFile opens a preview
 * form for that address.
 */
package kd.tdc.caqm.bussiness.application.formservice.common;

import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.DataStore;
import kd.bos.url.UrlService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PrintFormServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void theFirstBillIsPrintedToPdfAndItsDownloadAddressPreviewed() {
        long tpl = save("bos_printtpl", "number", "pub_tpl", "formid", "caqm_managepublicity");
        long first = save("caqm_managepublicity", "billno", "P1");
        Map<String, Object> ext = new HashMap<>();
        // Two ids are passed, but only the first ends up in the print task.
        ext.put("ids", Arrays.asList(first, save("caqm_managepublicity", "billno", "P2")));
        PrintFormService service = new PrintFormService();

        String url = service.buildPdfURL("page1", "caqm_managepublicity", ext, String.valueOf(tpl));

        DynamicObject task = new HRBaseServiceHelper("bos_printtask").query("id", null)[0];
        DynamicObject attach = new HRBaseServiceHelper("bos_printattach").query("id", null)[0];
        assertEquals(String.valueOf(first), task.getString("billids"));
        assertEquals(String.valueOf(tpl), task.getString("tplid"));
        // The address is the domain context URL plus the download path, with taskId and attachId
        // as query parameters.
        assertEquals(UrlService.getDomainContextUrl() + "/api/print/download.do?taskId=" + task.getPkValue()
                + "&attachId=" + attach.getPkValue(), url);
        FormView view = new FormView("caqm_managepublicity", null);
        service.previewFile(new AbstractFormPlugin(view), url);
        // An empty address opens nothing, so only one form is shown.
        service.previewFile(new AbstractFormPlugin(view), "");
        assertEquals(1, view.getShownForms().size());
        FormShowParameter preview = view.getShownForms().get(0);
        assertEquals(url, preview.getCustomParam("src"));
        // The preview form carries the address as src and closes back with the action id
        // showtemplete.
        assertEquals("showtemplete", preview.getCloseCallBack().getActionId());
    }
}
