-- Stand-in for the platform's schema: the tables and views that the project reads, applied on first connect.
--
-- fdata holds a form's or an entity's metadata as XML. A plugin is an element
--   <Plugin enabled="true" inherit="false" description="..."><ClassName>a.b.C</ClassName></Plugin>
-- (enabled defaults to true, inherit to false).
-- Form design:   <Form type="bill"> form plugins, then <List>, <Mobile>, <MobileList> each holding the plugins
--                of that metadata (type="bill" only; any other type is a plain form).
-- Entity design: <Entity type="base|bill"> <Operation name="保存" key="save"> plugins </Operation> ...,
--                then <Controllers> base-data controller plugins (type="base") or <LinkSet> plugins (type="bill").
-- An entity's fid is its form's fid.
create table if not exists t_meta_bizcloud (fid varchar(36) primary key, fnumber varchar(100), fname varchar(200));
create table if not exists t_meta_bizapp (fid varchar(36) primary key, fnumber varchar(100), fname varchar(200),
    fbizcloudid varchar(36));
create table if not exists t_meta_formdesign (fid varchar(36) primary key, fnumber varchar(100),
    fbizappid varchar(36), fmodeltype varchar(50), fdata clob);
create table if not exists t_meta_entitydesign (fid varchar(36) primary key, fnumber varchar(100),
    fbizappid varchar(36), fdata clob);
create table if not exists bos_devportal_unitrelform (form varchar(36), bizapp varchar(36), bizunit varchar(36));
create or replace view bos_formmeta as select fid id, fnumber number, fmodeltype modeltype from t_meta_formdesign;
