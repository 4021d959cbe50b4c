package kd.bos.servicehelper.schedule;

import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;

/** Stand-in for the platform: dispatches jobs to the scheduler and queries their tasks. */
public class ScheduleServiceHelper {
    public static String dispatch(JobInfo job) {
        return JobClient.dispatch(job);
    }

    public static TaskInfo queryTask(String taskId) {
        return JobClient.queryTask(taskId);
    }
}
