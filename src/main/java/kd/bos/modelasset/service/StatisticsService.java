package kd.bos.modelasset.service;

import java.util.Map;

/**
 * 模型资产统计服务
 *
 */
public interface StatisticsService {
    /**
     * 应用最近一次统计的资产数据：bizappid、formcount、operationcount、plugincount，未统计时各数为0
     */
    Map<String, Object> getStatisticsList(String bizappId);
}
