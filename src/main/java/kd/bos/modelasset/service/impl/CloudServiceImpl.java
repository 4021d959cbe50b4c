/*
 * Reads id, number and name rows from the meta database into JSON arrays, for clouds here and,
 * through the package-level queryItems, for apps too.
 */
package kd.bos.modelasset.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.modelasset.service.CloudService;

/**
 * 业务云服务，读取 t_meta_bizcloud
 *
 */
public class CloudServiceImpl implements CloudService {
    @Override
    public JSONArray getCloudList() {
        return queryItems("select fid, fnumber, fname from t_meta_bizcloud order by fnumber");
    }

    @Override
    public String getDefaultCloudId(JSONArray clouds) {
        // The list is sorted by number, so the first cloud is the default; getJSONObject(0) is
        // reached only for a non-empty list.
        return clouds.isEmpty() ? "" : clouds.getJSONObject(0).getString("id");
    }

    /**
     * 查询 fid、fnumber、fname 三列，每行转为含 id、number、name 的对象
     */
    static JSONArray queryItems(String sql, SqlParameter... params) {
        // The handler builds the array while the result set is open; no rows give an empty array
        // rather than null, which the default-id methods need since they call isEmpty on it.
        return DB.query(DBRoute.meta, sql, params, resultSet -> {
            JSONArray items = new JSONArray();
            while (resultSet.next()) {
                JSONObject item = new JSONObject();
                item.put("id", resultSet.getString("fid"));
                item.put("number", resultSet.getString("fnumber"));
                item.put("name", resultSet.getString("fname"));
                items.add(item);
            }
            return items;
        });
    }
}
