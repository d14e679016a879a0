// Replacement for the talent-development batch confirm page builder: the modal form
// "tdcs_batchconfirm" with its labels, export file name, export rows and headers as custom
// parameters (lbl_allnum, lbl_fitnum, lbl_fit, lbl_nofitnum, lbl_nofit, lbl_final, excelname,
// exportdatalist, headdatalist), plus the caller's own parameters.
package kd.tdc.tdcs.bussiness.infrastructure.utils;

import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;

public class ConfirmPageUtil {
    public static final String BATCH_CONFIRM_FORM = "tdcs_batchconfirm";

    public static FormShowParameter getBatchConfirmPage(String allNumLbl, String fitNumLbl, String fitLbl,
                                                        String noFitNumLbl, String noFitLbl, String finalLbl,
                                                        String excelName, List<Map<String, Object>> exportDataList,
                                                        List<HRExportHeadObject> headDataList,
                                                        Map<String, Object> paramMap) {
        FormShowParameter page = new FormShowParameter();
        page.setFormId(BATCH_CONFIRM_FORM);
        page.getOpenStyle().setShowType(ShowType.Modal);
        page.setCustomParam("lbl_allnum", allNumLbl);
        page.setCustomParam("lbl_fitnum", fitNumLbl);
        page.setCustomParam("lbl_fit", fitLbl);
        page.setCustomParam("lbl_nofitnum", noFitNumLbl);
        page.setCustomParam("lbl_nofit", noFitLbl);
        page.setCustomParam("lbl_final", finalLbl);
        page.setCustomParam("excelname", excelName);
        page.setCustomParam("exportdatalist", exportDataList);
        page.setCustomParam("headdatalist", headDataList);
        page.setCustomParams(paramMap);
        return page;
    }
}
