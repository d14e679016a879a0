// Stand-in for the host platform's scheduler task info.
package kd.bos.schedule.api;

public class TaskInfo {
    private String id;
    private String jobId;
    private String scheduleId;

    public TaskInfo(String id, String jobId, String scheduleId) {
        this.id = id;
        this.jobId = jobId;
        this.scheduleId = scheduleId;
    }

    public String getJobId() {
        return jobId;
    }

    public String getScheduleId() {
        return scheduleId;
    }
}
