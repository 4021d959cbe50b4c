package kd.bos.modelasset.service;

import com.alibaba.fastjson.JSONArray;

/**
 * 应用服务
 *
 */
public interface AppService {
    /**
     * 列举指定云下的应用，每项含 id、number、name
     */
    JSONArray getAppListByCloudId(String cloudId);

    /**
     * 默认应用：第一个应用的id，没有应用时为空串
     */
    String getDefaultAppId(JSONArray apps);
}
