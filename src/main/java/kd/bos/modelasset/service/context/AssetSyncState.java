/*
 * Holds the progress of the statistics task in static volatile fields, so every instance reads and
 * writes the same task id, percent and remaining time, and a write on one thread is seen on
 * others.
 */
package kd.bos.modelasset.service.context;

/**
 * 模型资产统计任务的同步状态：任务id、进度（百分比）和剩余时间，所有实例共享同一状态
 *
 */
public class AssetSyncState {
    private static volatile String taskId;
    private static volatile int progress;
    private static volatile long remainderTime;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        AssetSyncState.taskId = taskId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        AssetSyncState.progress = progress;
    }

    public long getRemainderTime() {
        return remainderTime;
    }

    public void setRemainderTime(long remainderTime) {
        AssetSyncState.remainderTime = remainderTime;
    }

    /**
     * 清空任务id、进度和剩余时间
     */
    public void reset() {
        taskId = null;
        progress = 0;
        remainderTime = 0;
    }
}
