/*
 * Runs as a scheduled task that walks every app in number order, counts forms, operations and
 * plugins over the form and entity metadata of each of its forms, then replaces the app's row in
 * the statistics table. After each app it writes progress and an estimate of the remaining time
 * into the shared sync state. Counting goes through instance fields that countForm adds to, so one
 * instance must not count two apps at once.
 */
package kd.bos.modelasset.service.impl;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BaseEntity;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.operation.Operation;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.modelasset.service.context.AssetSyncState;
import kd.bos.schedule.executor.AbstractTask;

/**
 * 模型资产数据统计任务：逐个应用统计表单、操作和插件数量，重写该应用的统计行，并更新共享的进度和剩余时间
 *
 */
public class ModelAssetsSyncServiceImpl extends AbstractTask {
    private static final Log LOG = LogFactory.getLog(ModelAssetsSyncServiceImpl.class);

    /**
     * Per-app totals that countForm adds to; execute zeroes them before each app.
     */
    private int formCount;
    private int operationCount;
    private int pluginCount;

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) {
        AssetSyncState state = new AssetSyncState();
        List<String> appIds = queryIds("select fid from t_meta_bizapp order by fnumber");
        long start = System.currentTimeMillis();
        for (int i = 0; i < appIds.size(); i++) {
            String appId = appIds.get(i);
            formCount = 0;
            operationCount = 0;
            pluginCount = 0;
            // Each design row of the app is one form, whose metadata is then read by its id.
            for (String formId : queryIds("select fid from t_meta_formdesign where fbizappid = ?",
                    new SqlParameter(":fbizappid", Types.VARCHAR, appId))) {
                countForm(formId);
            }
            // 删除与插入之间不允许其他统计任务写入同一应用
            synchronized (ModelAssetsSyncServiceImpl.class) {
                // Deleting before inserting keeps one row per app, so running the task again
                // overwrites the counts rather than adding a row.
                DB.execute(DBRoute.meta, "delete from t_modelasset_statistics where fbizappid = ?", appId);
                DB.execute(DBRoute.meta, "insert into t_modelasset_statistics (fbizappid, fformcount, foperationcount, fplugincount) values (?, ?, ?, ?)",
                        appId, formCount, operationCount, pluginCount);
            }
            // 按已完成应用的平均耗时估算剩余时间
            long spent = System.currentTimeMillis() - start;
            // Integer percent of apps done: with 3 apps it goes 33, 66, 100. With no apps the loop
            // never runs, so nothing is divided by zero and the state keeps its old values.
            state.setProgress((i + 1) * 100 / appIds.size());
            // Average time per finished app times apps left, e.g. 4000 ms after 2 of 5 apps gives
            // 2000 * 3 = 6000 ms; the last app always sets 0.
            state.setRemainderTime(spent / (i + 1) * (appIds.size() - i - 1));
        }
    }

    /**
     * 统计一个表单：表单、列表、移动端、移动列表插件，操作及操作插件，其他插件；元数据读取异常时忽略该部分
     */
    private void countForm(String formId) {
        // The form is counted even when both metadata reads below fail.
        formCount++;
        try {
            // Plugins of the root form layout; a bill layout adds those of its list, mobile and
            // mobile list layouts, skipping any that is null.
            FormAp rootAp = ((FormMetadata) MetadataDao.readMeta(formId, MetaCategory.Form)).getRootAp();
            pluginCount += rootAp.getPlugins().size();
            if (rootAp instanceof BillFormAp) {
                BillFormAp billAp = (BillFormAp) rootAp;
                for (FormMetadata meta : Arrays.asList(billAp.getListMeta(), billAp.getMobMeta(), billAp.getMobListMeta())) {
                    if (meta != null) {
                        pluginCount += meta.getRootAp().getPlugins().size();
                    }
                }
            }
        } catch (Exception e) {
            // A failed read is only logged: counts already added for this form stay, and the
            // entity part still runs.
            LOG.info("表单【" + formId + "】表单元数据存在错误。" + e);
        }
        try {
            MainEntity rootEntity = ((EntityMetadata) MetadataDao.readMeta(formId, MetaCategory.Entity)).getRootEntity();
            // Each operation counts once and adds its own plugins, e.g. a save with one plugin and
            // a delete with none give 2 operations and 1 plugin.
            for (Operation op : rootEntity.getOperations()) {
                operationCount++;
                pluginCount += op.getPlugins().size();
            }
            // A base entity adds its basedata controllers and a bill entity its link set plugins;
            // other entity kinds add nothing here.
            if (rootEntity instanceof BaseEntity) {
                pluginCount += ((BaseEntity) rootEntity).getBasedataControllers().size();
            } else if (rootEntity instanceof BillEntity) {
                pluginCount += ((BillEntity) rootEntity).getLinkSet().getPlugIns().size();
            }
        } catch (Exception e) {
            LOG.info("表单【" + formId + "】实体元数据存在错误。" + e);
        }
    }

    /**
     * Collects the first column of every row as a string, in query order.
     */
    private static List<String> queryIds(String sql, SqlParameter... params) {
        return DB.query(DBRoute.meta, sql, params, resultSet -> {
            List<String> ids = new ArrayList<>();
            while (resultSet.next()) {
                ids.add(resultSet.getString(1));
            }
            return ids;
        });
    }
}
