// Stand-in for the host platform's business event.
package kd.bos.bec.model;

public class KDBizEvent {
    private String eventNumber;

    public String getEventNumber() {
        return eventNumber;
    }

    public void setEventNumber(String eventNumber) {
        this.eventNumber = eventNumber;
    }
}
