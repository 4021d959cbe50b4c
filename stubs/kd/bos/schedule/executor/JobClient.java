package kd.bos.schedule.executor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;

/**
 * Stand-in for the platform's scheduler: runs the job's task class in a background thread under the job's
 * task id (a new one when it has none); a task that throws ends as failed.
 */
public class JobClient {
    private static final Map<String, TaskInfo> TASKS = new HashMap<>();

    public static synchronized String dispatch(JobInfo job) {
        String taskId = StringUtils.isBlank(job.getTaskId()) ? UUID.randomUUID().toString() : job.getTaskId();
        TaskInfo info = new TaskInfo();
        TASKS.put(taskId, info);
        new Thread(() -> {
            try {
                AbstractTask task = (AbstractTask) Class.forName(job.getTaskClassname()).getDeclaredConstructor().newInstance();
                task.execute(RequestContext.get(), new HashMap<>());
                info.end(false);
            } catch (Throwable e) {
                e.printStackTrace();
                info.end(true);
            }
        }).start();
        return taskId;
    }

    public static synchronized TaskInfo queryTask(String taskId) {
        return taskId == null ? null : TASKS.get(taskId);
    }
}
