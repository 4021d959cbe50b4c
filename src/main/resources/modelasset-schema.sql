-- 模型资产统计：每个应用一行，由统计任务 ModelAssetsSyncServiceImpl 重写
create table if not exists t_modelasset_statistics (fbizappid varchar(36) primary key, fformcount int,
    foperationcount int, fplugincount int);
