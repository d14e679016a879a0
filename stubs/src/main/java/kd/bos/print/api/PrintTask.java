// Stand-in for the host platform's print task (bills of one form printed with one template).
package kd.bos.print.api;

import java.util.List;

import kd.bos.print.api.metedata.PrintMetadata;

public class PrintTask {
    private String formId;
    private String tplId;
    private String pageId;
    private String printType;
    private PrintMetadata metadata;
    private List<Object> pkIds;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public PrintMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(PrintMetadata metadata) {
        this.metadata = metadata;
    }

    public List<Object> getPkIds() {
        return pkIds;
    }

    public void setPkIds(List<Object> pkIds) {
        this.pkIds = pkIds;
    }
}
