package kd.bos.modelasset.service;

import com.alibaba.fastjson.JSONArray;

/**
 * 业务云服务
 *
 */
public interface CloudService {
    /**
     * 列举所有业务云，每项含 id、number、name
     */
    JSONArray getCloudList();

    /**
     * 默认云：第一个云的id，没有云时为空串
     */
    String getDefaultCloudId(JSONArray clouds);
}
