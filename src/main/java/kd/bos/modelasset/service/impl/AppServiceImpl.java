/*
 * Lists the apps of one cloud through the shared row reader of CloudServiceImpl and picks the
 * first as default.
 */
package kd.bos.modelasset.service.impl;

import java.sql.Types;

import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.SqlParameter;
import kd.bos.modelasset.service.AppService;

/**
 * 应用服务，读取 t_meta_bizapp
 *
 */
public class AppServiceImpl implements AppService {
    @Override
    public JSONArray getAppListByCloudId(String cloudId) {
        return CloudServiceImpl.queryItems("select fid, fnumber, fname from t_meta_bizapp where fbizcloudid = ? order by fnumber",
                new SqlParameter(":fbizcloudid", Types.VARCHAR, cloudId));
    }

    @Override
    public String getDefaultAppId(JSONArray apps) {
        // Apps come ordered by number, so the default is the app with the lowest number; an empty
        // list gives an empty string.
        return apps.isEmpty() ? "" : apps.getJSONObject(0).getString("id");
    }
}
