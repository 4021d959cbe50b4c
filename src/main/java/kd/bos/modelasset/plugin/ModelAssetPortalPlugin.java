/*
 * Backs a dashboard custom control. Requests arrive as toolbar item clicks, whose item key carries
 * JSON arguments, or as custom events from the control, whose event args carry JSON. Both are
 * routed by the same method key to handlers that query the cloud, app and statistics services.
 * Each handler writes its reply to the "bizstatisticsap" control, tagged with "method" so the
 * client can match the reply to its request. Refreshing dispatches a realtime scheduled job and
 * records its task id in AssetSyncState. Progress polling reads that state and resets it once the
 * scheduler reports the task has ended.
 */
package kd.bos.modelasset.plugin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.modelasset.service.AppService;
import kd.bos.modelasset.service.CloudService;
import kd.bos.modelasset.service.StatisticsService;
import kd.bos.modelasset.service.context.AssetSyncState;
import kd.bos.modelasset.service.impl.AppServiceImpl;
import kd.bos.modelasset.service.impl.CloudServiceImpl;
import kd.bos.modelasset.service.impl.StatisticsServiceImpl;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * 模型资产数据看板插件
 *
 */

public class ModelAssetPortalPlugin extends AbstractFormPlugin {
    /**
     * Key of the custom control that receives every reply through response().
     */
    private static final String ModelAssetAp = "bizstatisticsap";
    /**
     * 按钮点击事件-列举云
     */
    private static final String KEY_ITEM_LISTCLOUD = "listcloud";
    /**
     * 按钮点击事件-列举应用
     */
    private static final String KEY_ITEM_LISTAPP = "listapp";
    /**
     * 按钮点击事件-指定应用的资产数据
     */
    private static final String KEY_ITEM_LISTSTATISTICS = "liststatistics";

    /**
     * 请求刷新统计
     */
    private static final String KEY_ITEM_REFRESHSTATIS = "refreshstatistics";

    /**
     * 获取刷新统计进度
     */
    private static final String KEY_ITEM_ONSTATISPROCESS = "getrefreshstatisticsprocess";

    /**
     * 参数名-云apphub-id
     */
    private static final String KEY_PARAM_BIZCLOUDID = "bizcloudid";
    /**
     * 参数名-应用的biz-appid
     */
    private static final String KEY_PARAM_BIZAPPID = "bizappid";

    private static final String KEY_RESET = "reset";

    private static final String KEY_Method = "method";

    private static final String BOS_MODELASSET_PLUGIN = "bos-modelasset-plugin";

    /**
     * The service instances are static, so every plugin instance shares them.
     */
    private static final CloudService cloudService = new CloudServiceImpl();
    private static final AppService appService = new AppServiceImpl();
    private static final StatisticsService statisticsService = new StatisticsServiceImpl();

    @Override
    public void registerListener(EventObject e) {
        addClickListeners(KEY_RESET);
        addItemClickListeners("toolbarap");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getOperationKey();
        // The item key is parsed as a JSON map of arguments. When it is null, args is null, and
        // the listapp and liststatistics branches then have nothing to read from.
        Map args=evt.getItemKey()==null?null: SerializationUtils.fromJsonString(evt.getItemKey(),Map.class);
        // Unknown keys fall through to an empty default and produce no reply.
        switch (key){
            case KEY_ITEM_LISTCLOUD:
                getCloudList();
                break;
            case KEY_ITEM_LISTAPP:
                getAppByCloudId(args);
                break;
            case KEY_ITEM_LISTSTATISTICS:
                getAppStatistics(args);
                break;
            case KEY_ITEM_REFRESHSTATIS:
                refreshAppStatistics();
                break;
            case KEY_ITEM_ONSTATISPROCESS:
                // The progress handler takes args but reads only AssetSyncState and the scheduler.
                getAppStatisticsRefreshProcess(args);
            default:
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        switch (key){
            case KEY_RESET:
                // A fresh AssetSyncState is reset here; this is the same state that
                // refreshAppStatistics and getAppStatisticsRefreshProcess read.
                AssetSyncState state=new AssetSyncState();
                state.reset();
            default:
        }
    }

    @Override
    public void customEvent(CustomEventArgs e) {
        String eventName = e.getEventName();
        String args = e.getEventArgs();
        // Blank event args yield a null map, with the same consequences as a null item key in
        // itemClick.
        Map param = StringUtils.isBlank(args) ? null : SerializationUtils.fromJsonString(args,Map.class);
        switch (eventName){
            case KEY_ITEM_LISTCLOUD:
                getCloudList();
                break;
            case KEY_ITEM_LISTAPP:
                getAppByCloudId(param);
                break;
            case KEY_ITEM_LISTSTATISTICS:
                getAppStatistics(param);
                break;
            case KEY_ITEM_REFRESHSTATIS:
                refreshAppStatistics();
                break;
            case KEY_ITEM_ONSTATISPROCESS:
                getAppStatisticsRefreshProcess(param);
            default:
        }
    }




    /**
     * Replies with the cloud array, the default cloud id that the service picks from that same
     * array, and the method tag.
     */
    public void getCloudList() {
        JSONObject cloudData = new JSONObject();
        JSONArray bizCloudItemArray = cloudService.getCloudList();
        cloudData.put("clouds", bizCloudItemArray);
        cloudData.put("defaultcloudid", cloudService.getDefaultCloudId(bizCloudItemArray));
        cloudData.put(KEY_Method, KEY_ITEM_LISTCLOUD);
        response(cloudData);
    }

    public void getAppByCloudId(Map<String,Object> args) {
        // Reads "bizcloudid" and casts it to String, so the client must send it as a JSON string.
        String cloudId = (String) args.get(KEY_PARAM_BIZCLOUDID);
        Map<String, Object> appData = new HashMap<>();
        JSONArray appList = appService.getAppListByCloudId(cloudId);
        appData.put("apps", appList);
        appData.put("defaultappid", appService.getDefaultAppId(appList));
        appData.put(KEY_Method, KEY_ITEM_LISTAPP);
        response(appData);
    }

    public void getAppStatistics(Map<String,Object> args) {
        String bizappId = (String) args.get(KEY_PARAM_BIZAPPID);
        // The method tag is added into the map that the service returns, so that map must accept
        // puts.
        Map<String, Object> statistics = statisticsService.getStatisticsList(bizappId);
        statistics.put(KEY_Method, KEY_ITEM_LISTSTATISTICS);
        response(statistics);
    }

    /**
     * At most one refresh job runs at a time. If the stored task id is non-blank and the scheduler
     * reports that task as unfinished, the reply carries that existing id and nothing is
     * dispatched. A blank id, an unknown task or an ended task leads to a new dispatch. For
     * example, if the stored task is still running, two quick refresh clicks both return the same
     * taskId.
     */
    public void refreshAppStatistics() {
        AssetSyncState state = new AssetSyncState();
        Map<String,Object> map=new HashMap<>(1);
        map.put(KEY_Method, KEY_ITEM_REFRESHSTATIS);
        if (StringUtils.isNotBlank(state.getTaskId())) {
            // 任务id有效
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(state.getTaskId());
            if (taskInfo != null) {
                if (!taskInfo.isTaskEnd()) {
                    // 任务未结束
                    map.put("taskId",state.getTaskId());
                    response(map);
                    return;
                }
            }
        }

        JobInfo job = new JobInfo();
        // A pre-generated id from the T_SCH_JOB sequence is set on the job. The id that is stored
        // and returned, however, is the one dispatch() returns.
        job.setTaskId(String.valueOf(DB.genLongId("T_SCH_JOB")));
        job.setRunByUserId(RequestContext.get().getCurrUserId());
        job.setAppId("bos");
        job.setJobType(JobType.REALTIME);
        job.setName(ResManager.loadKDString("模型资产数据统计任务","ModelAssetPortalPlugin_0",BOS_MODELASSET_PLUGIN));
        // The scheduler loads the task by this class name string, so it must match the sync
        // service implementation.
        job.setTaskClassname("kd.bos.modelasset.service.impl.ModelAssetsSyncServiceImpl");

        String taskId = ScheduleServiceHelper.dispatch(job);

        map.put("taskId",taskId);
        // The id is stored so that later refresh and progress calls can find this task.
        state.setTaskId(taskId);

        response(map);
    }

    /**
     * With no stored task, the reply carries only the method tag. Otherwise "p" (progress) and "t"
     * (remaining time) come from the state. They are forced to 100 and 0 once the scheduler
     * reports the task as ended, and the state is reset at that point. If the scheduler cannot
     * find the task, the stored values are sent unchanged.
     */
    public void getAppStatisticsRefreshProcess(Map<String,Object> args) {
        AssetSyncState state = new AssetSyncState();
        int progress = state.getProgress();
        long remainderTime = state.getRemainderTime();
        String taskId = state.getTaskId();
        Map<String,Object> map=new HashMap<>(2);
        map.put(KEY_Method, KEY_ITEM_ONSTATISPROCESS);

        if (StringUtils.isBlank(taskId)){
            response(map);
            return;
        }

        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        if (taskInfo != null) {
            if (taskInfo.isTaskEnd()) {
                // 任务已结束
                progress = 100;
                remainderTime = 0;
                state.reset();
            }
        }

        map.put("p", progress);
        map.put("t", remainderTime);

        response(map);
    }




    /**
     * Every handler replies only through setData on the dashboard control; nothing is returned to
     * the caller.
     */
    private void response(Object data){
        CustomControl modelAssetAp = this.getView().getControl(ModelAssetAp);
        modelAssetAp.setData(data);
    }
}
