package kd.bos.schedule.api;

/** Stand-in for the platform: a job to dispatch; the scheduler reads its task id and task class. */
public class JobInfo {
    /**
     * These fields can only be set here, while the platform's class can also read back id, user,
     * app, type, name and timeout.
     */
    private String id;
    private String taskId;
    private long runByUserId;
    private String appId;
    private JobType jobType;
    private String name;
    private String taskClassname;
    private int timeout;

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setRunByUserId(long runByUserId) {
        this.runByUserId = runByUserId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskClassname() {
        return taskClassname;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
