/*
 * Returns an app's counts from the statistics table that the sync task rewrites, as a map keyed
 * bizappid, formcount, operationcount and plugincount.
 */
package kd.bos.modelasset.service.impl;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.modelasset.service.StatisticsService;

/**
 * 模型资产统计服务，读取统计任务写入的 t_modelasset_statistics
 *
 */
public class StatisticsServiceImpl implements StatisticsService {
    @Override
    public Map<String, Object> getStatisticsList(String bizappId) {
        // Defaults go in first, so an app with no row yet, or an unknown id, still gets all three
        // counts as 0.
        Map<String, Object> statistics = new HashMap<>(8);
        statistics.put("bizappid", bizappId);
        statistics.put("formcount", 0);
        statistics.put("operationcount", 0);
        statistics.put("plugincount", 0);
        String sql = "select fformcount, foperationcount, fplugincount from t_modelasset_statistics where fbizappid = ?";
        SqlParameter[] params = { new SqlParameter(":fbizappid", Types.VARCHAR, bizappId) };
        return DB.query(DBRoute.meta, sql, params, resultSet -> {
            // Only the first row is read; the task keeps one row per app by deleting before it
            // inserts.
            if (resultSet.next()) {
                statistics.put("formcount", resultSet.getInt("fformcount"));
                statistics.put("operationcount", resultSet.getInt("foperationcount"));
                statistics.put("plugincount", resultSet.getInt("fplugincount"));
            }
            // The same map comes back either way, filled from the row or left at the defaults.
            return statistics;
        });
    }
}
