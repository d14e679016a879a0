// Stand-in for the host platform's custom control event arguments.
package kd.bos.form.events;

public class CustomEventArgs {
    private final String eventName;
    private final String eventArgs;

    public CustomEventArgs(String eventName, String eventArgs) {
        this.eventName = eventName;
        this.eventArgs = eventArgs;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventArgs() {
        return eventArgs;
    }
}
