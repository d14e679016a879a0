/*
 * Prints one bill to PDF through the platform print service and can show the result in a modal
 * preview. buildPdfURL takes the first id under "ids" in extParam and wraps it in a single
 * billForm print task. setUrlCommon runs that task as PDF and turns the returned task and
 * attachment ids into a download URL, which previewFile opens in bos_printpreview.
 */
package kd.tdc.caqm.bussiness.application.formservice.common;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.business.metedata.PrintMetadataUtil;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.url.UrlService;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.common.constants.publicity.PublicityConstants;

/**
 * @description 打印单据
 */
public class PrintFormService implements PublicityConstants {

    // 打印PDF
    public String buildPdfURL(String pageId, String formId, Map<String, Object> extParam, String printTemplateId) {
        // extParam must hold a non-empty list under "ids"; only its first element is printed and
        // the rest are ignored.
        @SuppressWarnings("unchecked")
        List<Object> pkIds = (List<Object>) extParam.get("ids");
        PrintTask task = buildPrintTask(pageId, formId, pkIds.get(0), printTemplateId);
        PrintWork work = new PrintWork();
        work.add(task);

        return setUrlCommon(work, pageId, extParam);
    }

    private PrintTask buildPrintTask(String pageId, String formId, Object pkId, String templateId) {
        PrintTask task = new PrintTask();
        task.setFormId(formId);
        task.setTplId(templateId);
        // 设置打印会话id
        task.setPageId(pageId);
        task.setPrintType("billForm");
        // The print layout is loaded from the template id, which is also stored as the task's
        // template.
        PrintMetadata printMetadata = PrintMetadataUtil.getPrintMetadata(templateId);
        task.setMetadata(printMetadata);
        task.setPkIds(Collections.singletonList(pkId));
        return task;
    }

    private String setUrlCommon(PrintWork work, String pageId, Map<String, Object> extParam) {
        // Output language follows the current request's language.
        work.setPrintLang(RequestContext.get().getLang().toString());
        work.setPageId(pageId);
        work.setExpType("pdf");
        work.setExtParam(extParam);
        PrtAttach prtAttach = BosPrintServiceHelper.execPrint(work);
        // Only the first attachment is used. Task T and attachment A give the domain context URL
        // followed by /api/print/download.do?taskId=T&attachId=A.
        PrtAttach.AttachDetail attachDetail = prtAttach.getAttachDetail().get(0);
        String attachId = attachDetail.getAttachId();
        String taskId = prtAttach.getTaskId();
        return String.format(UrlService.getDomainContextUrl() + "/api/print/download.do?taskId=%s&attachId=%s", taskId,
                attachId);
    }

    // 预览文件
    public void previewFile(AbstractFormPlugin formPlugin, String pdfUrl) {
        // A null or empty URL shows nothing.
        if (!HRStringUtils.isEmpty(pdfUrl)) {
            FormShowParameter para = new FormShowParameter();
            // 封装显示表单id
            para.setFormId("bos_printpreview");
            // 作为模态对话框弹出
            para.getOpenStyle().setShowType(ShowType.Modal);

            Map<String, String> reservedSpace = Maps.newHashMap();
            // 表示弹出带页头
            reservedSpace.put("reservedSpace", "true");
            para.getOpenStyle().setCustParam(reservedSpace);

            para.setCustomParam("src", pdfUrl);
            // 添加关闭回调
            para.setCloseCallBack(new CloseCallBack(formPlugin, "showtemplete"));
            formPlugin.getView().showForm(para);
        }
    }
}
