package kd.bos.schedule.api;

/** Stand-in for the platform: how a job runs. */
public enum JobType {
    REALTIME
}
