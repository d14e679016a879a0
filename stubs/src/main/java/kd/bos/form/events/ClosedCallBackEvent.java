// Stand-in for the host platform's event raised when a shown form closes.
package kd.bos.form.events;

public class ClosedCallBackEvent {
    private final Object returnData;

    public ClosedCallBackEvent(Object returnData) {
        this.returnData = returnData;
    }

    public Object getReturnData() {
        return returnData;
    }
}
