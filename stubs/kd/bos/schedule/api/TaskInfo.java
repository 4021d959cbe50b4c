package kd.bos.schedule.api;

/** Stand-in for the platform: a dispatched task's state. */
public class TaskInfo {
    private volatile boolean taskEnd;
    private volatile boolean failure;

    public boolean isTaskEnd() {
        return taskEnd;
    }

    public boolean isFailure() {
        return failure;
    }

    public void end(boolean failed) {
        failure = failed;
        taskEnd = true;
    }
}
