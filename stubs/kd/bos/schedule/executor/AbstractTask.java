package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;

/** Stand-in for the platform: a task that the scheduler runs. */
public abstract class AbstractTask {
    public abstract void execute(RequestContext requestContext, Map<String, Object> map);
}
