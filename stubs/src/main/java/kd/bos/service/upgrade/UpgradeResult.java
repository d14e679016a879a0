// Stand-in for the host platform's upgrade result.
package kd.bos.service.upgrade;

public class UpgradeResult {
    private boolean success = true;
    private String log = "";
    private String errorInfo = "";

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        return "UpgradeResult{success=" + success + ", log=" + log + ", errorInfo=" + errorInfo + "}";
    }
}
