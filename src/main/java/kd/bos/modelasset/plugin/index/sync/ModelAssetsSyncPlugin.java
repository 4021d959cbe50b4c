/*
 * List-view plugin that runs the same model-asset sync job in two ways. Buttons start or query the
 * job and send results to the client as actions. Toolbar items open the modal
 * "bos_modelasset_progress" form, whose TaskProgressPlugin polls the task. The task id is kept in
 * AssetSyncState and reused while the scheduler reports the task as unfinished. When the progress
 * form closes, closedCallBack turns its JSON result into an error or success notification. The
 * clear item resets the state.
 */
package kd.bos.modelasset.plugin.index.sync;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.modelasset.service.context.AssetSyncState;
import kd.bos.modelasset.service.impl.ModelAssetsSyncServiceImpl;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * 模型数据同步视图插件
 *
 */

public class ModelAssetsSyncPlugin extends AbstractListPlugin {




    private static final String BOS_MODELASSET_PLUGIN = "bos-modelasset-plugin";
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners(new String[] { "bar_item" });

        // The "progress" key is registered for button clicks here and is also handled as a toolbar
        // item in itemClick.
        this.addClickListeners(new String[] { "btn_sync", "progress" });

    }

    /**
     * 按钮
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // The click source is cast to Button, so only button controls may be registered in
        // registerListener.
        String key = ((Button) evt.getSource()).getKey();
        switch (key){
            case "btn_sync":
                refreshAppStatistics();
                break;
            case "progress":
                getAppStatisticsRefreshProcess();
                break;
        }
    }

    /**
     * 菜单栏
     * @param evt
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // Items are dispatched by item key, unlike the portal plugin, which switches on the
        // operation key.
        String key = evt.getItemKey();
        switch (key){
            case "bar_sync":
                doSyncData();
                break;
            case "progress":
                getAppStatisticsRefreshProcess();
                break;
            case "clear":
                clear();
                break;
            default:
        }
    }

    /**
     * Same single-task rule as the portal plugin: the task id is stored in the sync state and goes
     * to the client as an action.
     */
    public void refreshAppStatistics() {
        AssetSyncState state = new AssetSyncState();
        if (StringUtils.isNotBlank(state.getTaskId())) {
            // 任务id有效
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(state.getTaskId());
            if (taskInfo != null) {
                if (!taskInfo.isTaskEnd()) {
                    // 任务未结束
                    this.getView().getService(IClientViewProxy.class).addAction("bizRefreshStatisticsTaskId",state.getTaskId());
                    return;
                }
            }
        }

        JobInfo job = new JobInfo();
        job.setTaskId(String.valueOf(DB.genLongId("T_SCH_JOB")));
        job.setRunByUserId(RequestContext.get().getCurrUserId());
        job.setAppId("bos");
        job.setJobType(JobType.REALTIME);
        job.setName(ResManager.loadKDString("模型资产数据统计任务","ModelAssetsSyncPlugin_0",BOS_MODELASSET_PLUGIN));
        job.setTaskClassname("kd.bos.modelasset.service.impl.ModelAssetsSyncServiceImpl");

        String taskId = ScheduleServiceHelper.dispatch(job);
        state.setTaskId(taskId);

        this.getView().getService(IClientViewProxy.class).addAction("bizRefreshStatisticsTaskId",taskId);
    }



    /**
     * Unlike the portal version, this sends only progress and no remaining time. The value is also
     * written to the "progress1" field. Once the scheduler reports the task as ended, progress
     * becomes 100 and the state is reset.
     */
    public void getAppStatisticsRefreshProcess() {
        AssetSyncState state = new AssetSyncState();
        int progress = state.getProgress();
        String taskId = state.getTaskId();

        // The task id is not checked for blankness before the query. When no task is found, the
        // stored progress is used unchanged.
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        if (taskInfo != null) {
            if (taskInfo.isTaskEnd()) {
                // 任务已结束
                progress = 100;
                state.reset();
            }
        }

        Map<String, Object> map = new HashMap<>(1);

        map.put("p", progress);

        this.getModel().setValue("progress1",progress);

        this.getView().getService(IClientViewProxy.class).addAction("bizRefreshStatisticsProcess",map);
    }

    /**
     * If a stored task is still unfinished, the progress form opens without a taskId parameter.
     * TaskProgressPlugin does not need that parameter, because it reads the task from
     * AssetSyncState. Otherwise a new job is dispatched, its id is stored, and the id is passed as
     * the "taskId" custom parameter.
     */
    private void doSyncData(){
        AssetSyncState state = new AssetSyncState();

        FormShowParameter show = new FormShowParameter();

        show.setFormId("bos_modelasset_progress");

        OpenStyle style = new OpenStyle();
        style.setShowType(ShowType.Modal);
        show.setOpenStyle(style);
        show.setShowTitle(false);
        // The "synccallback" action id is what closedCallBack matches on when this form closes.
        CloseCallBack cb = new CloseCallBack(this,"synccallback");
        show.setCloseCallBack(cb);



        if (StringUtils.isNotBlank(state.getTaskId())) {
            // 任务id有效
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(state.getTaskId());
            if (taskInfo != null) {
                if (!taskInfo.isTaskEnd()) {
                    // 任务未结束
                    this.getView().showForm(show);
                    return;
                }
            }
        }

        JobInfo job = new JobInfo();
        job.setAppId("bos");
        job.setJobType(JobType.REALTIME);
        // The timeout is set to 60 * 60 * 2 = 7200.
        job.setTimeout(60 * 60 * 2);
        job.setTaskClassname(ModelAssetsSyncServiceImpl.class.getName());


        Map<String, Object> map = new HashMap<>(1);
        // This path dispatches through JobClient and sets no task id, run-by user or name, unlike
        // refreshAppStatistics.
        String taskId = JobClient.dispatch(job);
        state.setTaskId(taskId);
        map.put("taskId",taskId);
        show.setCustomParams(map);
        this.getView().showForm(show);
    }

    /**
     * Resets the stored task and progress, so the next sync or refresh dispatches a new job
     * instead of reusing an unfinished one.
     */
    public void clear(){
        AssetSyncState state = new AssetSyncState();
        state.reset();
        this.getView().showSuccessNotification(ResManager.loadKDString("清理成功","ModelAssetsSyncPlugin_1",BOS_MODELASSET_PLUGIN));
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {

        if ("synccallback".equals(e.getActionId())){
            Object data = e.getReturnData();
            // The return data is the JSON built by TaskProgressPlugin.beforeClosed, carrying "msg"
            // and "msgType". Only "error" and "success" produce notifications; any other type
            // shows nothing.
            if (StringUtils.isNotBlank(data)){
                Map<String, Object> returnData = SerializationUtils.fromJsonString(data.toString(), Map.class);
                Object msg = returnData.get("msg");

                Object msgType = returnData.get("msgType");

                if (StringUtils.isNotBlank(data)){
                    if (StringUtils.isNotBlank(msgType)){
                        switch (msgType.toString()){
                            case "error":
                                this.getView().showErrorNotification(msg.toString());
                                break;
                            case "success":
                                this.getView().showSuccessNotification(msg.toString());
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
