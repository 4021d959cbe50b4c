/*
 * Modal form that follows the sync task stored in AssetSyncState. initialize registers the form as
 * the progress bar's listener. afterCreateNewData shows the current progress and starts the bar,
 * or stops it with a "task does not exist" text. Each onProgress tick re-reads the state and the
 * scheduler. When the task ends, the tick stops the bar, resets the state, caches an error or
 * success message and closes the form. beforeClosed sends the cached result to the parent as JSON.
 * If nothing was cached, it sends an error saying the task keeps running in the background; this
 * happens when the user closes the form early.
 */
package kd.bos.modelasset.plugin.index.sync;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.modelasset.service.context.AssetSyncState;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * 任务进度插件
 */

public class TaskProgressPlugin extends AbstractFormPlugin implements ProgresssListener {

    private static final String  BOS_MODELASSET_PLUGIN= "bos-modelasset-plugin";

    @Override
    public void initialize() {
        // The listener must be attached before the bar starts, or onProgress would never be
        // called.
        ProgressBar progress = this.getControl("progressbarap");
        progress.addProgressListener(this);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        Label showContent = this.getControl("showcontent");
        ProgressBar progressBar = this.getControl("progressbarap");
        AssetSyncState state = new AssetSyncState();
        int proVal = state.getProgress();
        String taskId = state.getTaskId();
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        // A blank id or an unknown task stops the bar before it starts, so onProgress never runs
        // and closing the form reports the background-running message.
        if (StringUtils.isBlank(taskId) || taskInfo == null){
            // 不存在
            progressBar.stop();
            showContent.setText(ResManager.loadKDString("任务不存在，请重试。","TaskProgressPlugin_0",BOS_MODELASSET_PLUGIN));
            return;
        }
        if (taskInfo!=null) {
            progressBar.setPercent(proVal);

            showContent.setText(ResManager.loadKDString("运行中","TaskProgressPlugin_1",BOS_MODELASSET_PLUGIN));
        }

        progressBar.start();
    }

    @Override
    public void onProgress(ProgressEvent e) {
        Label showContent = this.getControl("showcontent");
        ProgressBar progressBar = this.getControl("progressbarap");

        AssetSyncState state = new AssetSyncState();
        int progress = state.getProgress();
        String taskId = state.getTaskId();

        // A task the scheduler cannot find is treated as still running, and the stored progress is
        // shown.
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);

        if (taskInfo != null) {
            // 根据任务实际情况进行更新
            if (taskInfo.isTaskEnd()) {
                progress = 100;
                progressBar.stop();
                // Resetting here lets the next sync dispatch a new job instead of reopening this
                // finished one.
                state.reset();
                // 传回参数
                Map<String, Object> returnData = new HashMap<>();
                if (taskInfo.isFailure()){
                    returnData.put("msgType", "error");
                    returnData.put("msg", ResManager.loadKDString("任务失败，请重试。","TaskProgressPlugin_2",BOS_MODELASSET_PLUGIN));
                }else {
                    returnData.put("msgType", "success");
                    returnData.put("msg", ResManager.loadKDString("任务完成。","TaskProgressPlugin_3",BOS_MODELASSET_PLUGIN));
                }
                setReturnData(returnData);
                // close() fires beforeClosed, which reads the result cached one line earlier.
                getView().close();
                return;
            }
        }

        showContent.setText(ResManager.loadKDString("运行中","TaskProgressPlugin_1", BOS_MODELASSET_PLUGIN));
        e.setProgress(progress);
    }


    private void setReturnData(Map<String, Object> data) {
        if (data == null) {
            // A null map is stored as "{}" so that getReturnData still parses it.
            getPageCache().put("returnvalue", SerializationUtils.toJsonString(new HashMap<>()));
        } else {
            getPageCache().put("returnvalue", SerializationUtils.toJsonString(data));
        }
    }

    private Map<String, Object> getReturnData() {
        String str = getPageCache().get("returnvalue");

        // Returns an empty, mutable map when nothing was cached, which lets beforeClosed fill in a
        // default message.
        if (StringUtils.isBlank(str)) {
            return new HashMap<>();
        }

        return SerializationUtils.fromJsonString(str, Map.class);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        Map<String, Object> map = getReturnData();

        if (map.isEmpty()) {
            map.put("msgType", "error");
            map.put("msg", ResManager.loadKDString("任务已挂起在后台执行中。","TaskProgressPlugin_4",BOS_MODELASSET_PLUGIN));
        }

        getView().returnDataToParent(SerializationUtils.toJsonString(map));

    }

    /**
     * The "Initialized" page-cache flag makes repeat calls no-ops. A taskId custom parameter wins.
     * Otherwise a "jobInfo" JSON parameter is parsed, forced to realtime with its id cleared, and
     * dispatched. With neither parameter, taskStatus becomes "noexist". In every case that reaches
     * the end, the resulting id and "started" are cached.
     */
    private void init(){
        if (Boolean.parseBoolean(getPageCache().get("Initialized"))) {
            // 避免重复初始化
            return;
        }
        Map<String, Object> cusparams = this.getView().getFormShowParameter().getCustomParams();
        // 1.taskId-优先级大
        Object taskId = cusparams.get("taskId");
        if (StringUtils.isBlank(taskId)) {
            // 无效taskId → 参数中存在jobinfo，则启动新实例
            Object jobInfo = cusparams.get("jobInfo");
            if (StringUtils.isBlank(jobInfo)) {
                // 无效任务，如没有taskId也没有jobInfo，任务不存在
                getPageCache().put("taskStatus", "noexist");
                getPageCache().put("Initialized", "true");
                return;
            }
            JobInfo info = SerializationUtils.fromJsonString(jobInfo.toString(), JobInfo.class);
            // 设置为实时
            info.setJobType(JobType.REALTIME);
            // 置空id
            info.setId(null);

            taskId = JobClient.dispatch(info);
        }

        getPageCache().put("taskId", taskId.toString());
        getPageCache().put("taskStatus", "started");
        getPageCache().put("Initialized", "true");


    }
}
