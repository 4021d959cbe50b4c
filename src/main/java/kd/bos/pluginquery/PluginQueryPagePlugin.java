/*
 * Backs a lookup page that finds plugins registered in form and entity metadata, either by form
 * number or by exact plugin class name. Changing the query type resets the page, entering a key
 * runs queryPlugins, and the refresh button reruns the current query. Both lookups return a map
 * with up to three lists under formPlugins, opPlugins and otherPlugins, and renderEntry turns
 * these into rows of three entry grids. The class-name lookup searches the stored design data,
 * then reuses byFormNumberQuery for each matched number and keeps only exact class-name matches.
 * Hyperlinks in the grids open either a plugin detail tab or the form designer.
 */
package kd.bos.pluginquery;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.devportal.common.util.AppUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.Plugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.domainmodel.DomainModelType;
import kd.bos.metadata.entity.BaseEntity;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.operation.Operation;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * @description 插件查询页面
 */
public class PluginQueryPagePlugin extends AbstractFormPlugin implements HyperLinkClickListener {
    /**
     * Used only at info level, when form or entity metadata cannot be read and the lookup carries
     * on with empty metadata.
     */
    private static final Log LOG = LogFactory.getLog(PluginQueryPagePlugin.class);

    // region constants
    /**
     * button刷新
     **/
    private static final String BTN_REFRESH = "refresh";
    /**
     * button关闭
     **/
    private static final String BTN_CLOSE = "close";

    /**
     * panel初始页面
     **/
    private static final String FLEX_PANEL_INITIAL_PAGE = "initialpage";
    /**
     * panel默认页面
     **/
    private static final String FLEX_PANEL_DEFAULT_PAGE = "defaultpage";
    /**
     * panel结果页面
     */
    private static final String FLEX_PANEL_RESULT_PAGE = "resultpage";

    /**
     * panel插件描述
     */
    private static final String PLUGIN_INFO_PANEL = "plugininfopanel";

    /**
     * 查询类型
     */
    private static final String FIELD_QUERY_TYPE = "querytype";

    /**
     * 查询关键字
     */
    private static final String FIELD_QUERY_KEY = "querykey";

    /**
     * 表格页面插件信息
     */
    private static final String ENTRY_PAGE = "pageentryentity";

    /**
     * 表格操作插件信息
     */
    private static final String ENTRY_OPERATION = "operentryentity";

    /**
     * 表格其他插件信息
     */
    private static final String ENTRY_OTHER = "otherentryentity";

    /**
     * 国际化
     */
    private static final String BOS_MODELASSET_PLUGIN = "bos-modelasset-plugin";

    // endregion

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // The click method reacts only to the refresh key. A close click reaches it too but runs
        // nothing there.
        this.addClickListeners(BTN_REFRESH, BTN_CLOSE);

        // All three grids share this plugin as their hyperlink listener. hyperLinkClick tells them
        // apart by the field name and by the grid's entry key.
        EntryGrid pageGrid = getControl(ENTRY_PAGE);
        pageGrid.addHyperClickListener(this);

        EntryGrid operGrid = getControl(ENTRY_OPERATION);
        operGrid.addHyperClickListener(this);

        EntryGrid otherGrid = getControl(ENTRY_OTHER);
        otherGrid.addHyperClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // 设置combo不需要自动聚焦
        Map<String, Object> comboMap = new HashMap<>();
        comboMap.put("skipShortCutFocus", true);
        // Sends skipShortCutFocus to the query type combo so it does not take focus automatically.
        // Then only the initial panel is left visible, so no stale result, default or info panel
        // shows before the first query.
        this.getView().updateControlMetadata(FIELD_QUERY_TYPE, comboMap);

        // 页面初始化设置panel可见性，只展示初始panel
        this.getView().setVisible(false, FLEX_PANEL_RESULT_PAGE, FLEX_PANEL_DEFAULT_PAGE, PLUGIN_INFO_PANEL);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);

        String propertyName = e.getProperty().getName();
        // The query type values are "1" for lookup by form number and "2" for lookup by plugin
        // class, as queryPlugins branches on them. Switching type resets the key and the grids
        // because results from the other lookup mode would not match the new column layout.
        if (FIELD_QUERY_TYPE.equals(propertyName)) {
            // 1.选择查询类型
            // 2.清空查询文本框
            // 3.隐藏结果panel和默认panel，只展示初始panel
            // 4.清空表格数据

            this.getModel().setValue(FIELD_QUERY_KEY, "");
            this.getView().setVisible(true, FLEX_PANEL_INITIAL_PAGE);
            this.getView().setVisible(false, FLEX_PANEL_RESULT_PAGE, FLEX_PANEL_DEFAULT_PAGE, PLUGIN_INFO_PANEL);
            this.getModel().deleteEntryData(ENTRY_PAGE);
            this.getModel().deleteEntryData(ENTRY_OPERATION);
            this.getModel().deleteEntryData(ENTRY_OTHER);

        } else if (FIELD_QUERY_KEY.equals(propertyName)) {
            // 1.输入查询数据,根据查询类型进行查询并显示查询结果

            String queryKey = (String) e.getChangeSet()[0].getNewValue();
            // Clearing the key, including the reset done when the type changes, yields a blank
            // value, so no query runs for an emptied key. The key is trimmed before querying, so "
            // abc " searches for "abc".
            if (StringUtils.isNotBlank(queryKey)) {
                // The type is read from the model rather than the event, because this event
                // carries only the key change.
                String queryType = (String) this.getModel().getValue(FIELD_QUERY_TYPE);
                queryPlugins(queryType, queryKey.trim());
            }
        }
    }

    /**
     * 根据查询类型查询插件信息
     *
     * @param queryType 查询类型
     * @param queryKey  查询数据
     */
    private void queryPlugins(String queryType, String queryKey) {
        //隐藏初始panel
        this.getView().setVisible(false, FLEX_PANEL_INITIAL_PAGE);
        //导航遮罩
        this.getView().showLoading(new LocaleString(ResManager.loadKDString("正在查询...", "PluginQueryPagePlugin_0",
                BOS_MODELASSET_PLUGIN)));
        //按标识查询根据表单标识查询，根据插件报名查询则相反
        if ("1".equals(queryType)) {
            // Lookup by form number lists many classes for one form, so the per-row class, inherit
            // and description columns are shown and the single-plugin info panel is hidden.
            this.getView().setVisible(false, PLUGIN_INFO_PANEL);
            setEntryColumnVisible(true);
            renderEntry(byFormNumberQuery(queryKey));

        } else if ("2".equals(queryType)) {
            // Lookup by class name returns one class everywhere, so the info panel shows that
            // class once and the repeated per-row columns are hidden. A type other than "1" or "2"
            // renders nothing, but the loading mask is still shown and then hidden.
            this.getView().setVisible(true, PLUGIN_INFO_PANEL);
            setEntryColumnVisible(false);
            renderEntry(byPluginClassQuery(queryKey));
        }

        //结束导航遮罩
        this.getView().hideLoading();
    }

    /**
     * 控制entry中列的可见性
     *
     * @param isShow 是否可见
     */
    private void setEntryColumnVisible(boolean isShow) {
        //页面插件
        EntryGrid pageGrid = getControl(ENTRY_PAGE);
        // "vi" is the column property that setColumnProperty uses for visibility. The same three
        // columns are toggled in each grid, each grid using its own numbered key suffix.
        pageGrid.setColumnProperty("pluginclass", "vi", isShow);
        pageGrid.setColumnProperty("isori", "vi", isShow);
        pageGrid.setColumnProperty("desc", "vi", isShow);
        // 操作插件
        EntryGrid operGrid = getControl(ENTRY_OPERATION);
        operGrid.setColumnProperty("pluginclass1", "vi", isShow);
        operGrid.setColumnProperty("isori1", "vi", isShow);
        operGrid.setColumnProperty("desc1", "vi", isShow);
        // 其他插件
        EntryGrid otherGrid = getControl(ENTRY_OTHER);
        otherGrid.setColumnProperty("pluginclass2", "vi", isShow);
        otherGrid.setColumnProperty("isori2", "vi", isShow);
        otherGrid.setColumnProperty("desc2", "vi", isShow);
    }
    /**
     * 渲染表格
     *
     * @param plugins 查询结果
     */
    @SuppressWarnings("unchecked")
    private void renderEntry(Map<String, List<Map<String, Object>>> plugins) {
        //清除表格数据
        this.getModel().deleteEntryData(ENTRY_PAGE);
        // All three grids are cleared before rows are added, so a refresh or repeated query
        // replaces the rows instead of appending to them.
        this.getModel().deleteEntryData(ENTRY_OPERATION);
        this.getModel().deleteEntryData(ENTRY_OTHER);
        //关闭初始panel
        this.getView().setVisible(false, FLEX_PANEL_INITIAL_PAGE);

        //表单插件
        List<Map<String, Object>> formPlugins = plugins.get("formPlugins");
        //操作插件
        List<Map<String, Object>> opPlugins = plugins.get("opPlugins");
        //其他插件
        List<Map<String, Object>> otherPlugins = plugins.get("otherPlugins");

        //当有查询结果时，展示结果panel，反之展示默认panel
        if ((formPlugins != null && !formPlugins.isEmpty())
                || (opPlugins != null && !opPlugins.isEmpty())
                || (otherPlugins != null && !otherPlugins.isEmpty())) {
            // The result panel is shown if any one of the three lists has rows. A missing list,
            // for example otherPlugins when the entity is neither kind handled, counts as empty.
            this.getView().setVisible(false, FLEX_PANEL_DEFAULT_PAGE);
            this.getView().setVisible(true, FLEX_PANEL_RESULT_PAGE);
        } else {
            // With no rows at all, the info panel is hidden too, so a class-name search with no
            // hits shows only the default panel.
            this.getView().setVisible(false, FLEX_PANEL_RESULT_PAGE, PLUGIN_INFO_PANEL);
            this.getView().setVisible(true, FLEX_PANEL_DEFAULT_PAGE);
        }

        //渲染表单插件
        if (formPlugins != null && !formPlugins.isEmpty()) {
            // Each grid has its own section (pagequote, operationquote, otherquote), shown only
            // when its list has rows.
            this.getView().setVisible(true, "pagequote");
            for (Map<String, Object> formPlugin : formPlugins) {
                int rowIndex = this.getModel().createNewEntryRow(ENTRY_PAGE);
                this.getModel().setValue("pluginclass", formPlugin.get("pluginClass"), rowIndex);
                // The status Boolean becomes the combo value "enable" or "disable". The inherit
                // flag becomes "2" when true and "1" when false. The casts expect buildPluginInfo
                // to have stored Boolean values under these keys.
                this.getModel().setValue("status01", ((Boolean) formPlugin.get("status")) ? "enable" : "disable", rowIndex);
                this.getModel().setValue("isori01", ((Boolean) formPlugin.get("inherit")) ? "2" : "1", rowIndex);
                this.getModel().setValue("desc", formPlugin.get("desc"), rowIndex);
                // pageType is one of formmeta, listmeta, mobmeta or moblistmeta, set by
                // byFormNumberQuery. hyperLinkClick later passes it to the designer as the tab
                // key.
                this.getModel().setValue("formtype", formPlugin.get("pageType"), rowIndex);
                this.getModel().setValue("objectname", formPlugin.get("formId"), rowIndex);
                // 设置插件信息面板
                this.getModel().setValue("pluginclass3", formPlugin.get("pluginClass"));
                // These header fields take no row index, so every loop pass overwrites them. After
                // all three loops, the panel holds the last plugin processed, in the order form,
                // operation, then other. The inherit flag maps to the opposite sense here: true
                // loads the "否" (no) text and false loads the "是" (yes) text.
                this.getModel().setValue("isori3", ((Boolean) formPlugin.get("inherit")) ? ResManager.loadKDString("否", "PluginDetailsPagePlugin_0", BOS_MODELASSET_PLUGIN) : ResManager.loadKDString("是", "PluginDetailsPagePlugin_1", BOS_MODELASSET_PLUGIN));
                // plugintype records which list filled the panel: "1" for form, "2" for operation
                // and "3" for other plugins.
                this.getModel().setValue("plugintype", "1");
                this.getModel().setValue("desc3", formPlugin.get("desc"));
            }
            // updateView pushes the newly created rows to the client grid after all setValue
            // calls.
            this.getView().updateView(ENTRY_PAGE);
        } else {
            this.getView().setVisible(false, "pagequote");
        }

        //渲染操作插件
        if (opPlugins != null && !opPlugins.isEmpty()) {
            // The operation grid additionally shows the operation name and key. Both are empty
            // strings only for plugins that did not come from an operation.
            this.getView().setVisible(true, "operationquote");
            for (Map<String, Object> opPlugin : opPlugins) {
                int rowIndex = this.getModel().createNewEntryRow(ENTRY_OPERATION);
                this.getModel().setValue("pluginclass1", opPlugin.get("pluginClass"), rowIndex);
                this.getModel().setValue("status02", ((Boolean) opPlugin.get("status")) ? "enable" : "disable", rowIndex);
                this.getModel().setValue("isori02", ((Boolean) opPlugin.get("inherit")) ? "2" : "1", rowIndex);
                this.getModel().setValue("desc1", opPlugin.get("desc"), rowIndex);
                this.getModel().setValue("operation", opPlugin.get("opName"), rowIndex);
                this.getModel().setValue("operationnumber", opPlugin.get("opNumber"), rowIndex);
                this.getModel().setValue("objectname1", opPlugin.get("formId"), rowIndex);
                // 设置插件信息面板
                this.getModel().setValue("pluginclass3", opPlugin.get("pluginClass"));
                this.getModel().setValue("isori3", ((Boolean) opPlugin.get("inherit")) ? ResManager.loadKDString("否", "PluginDetailsPagePlugin_0", BOS_MODELASSET_PLUGIN) : ResManager.loadKDString("是", "PluginDetailsPagePlugin_1", BOS_MODELASSET_PLUGIN));
                this.getModel().setValue("plugintype", "2");
                this.getModel().setValue("desc3", opPlugin.get("desc"));
            }
            this.getView().updateView(ENTRY_OPERATION);
        } else {
            this.getView().setVisible(false, "operationquote");
        }

        //渲染其他插件
        if (otherPlugins != null && !otherPlugins.isEmpty()) {
            // The other grid shows in citetype2 where the plugin was found, either
            // basedatacontrollers or linkset.
            this.getView().setVisible(true, "otherquote");
            for (Map<String, Object> otherPlugin : otherPlugins) {
                int rowIndex = this.getModel().createNewEntryRow(ENTRY_OTHER);
                this.getModel().setValue("pluginclass2", otherPlugin.get("pluginClass"), rowIndex);
                this.getModel().setValue("status03", ((Boolean) otherPlugin.get("status")) ? "enable" : "disable", rowIndex);
                this.getModel().setValue("isori03", ((Boolean) otherPlugin.get("inherit")) ? "2" : "1", rowIndex);
                this.getModel().setValue("desc2", otherPlugin.get("desc"), rowIndex);
                this.getModel().setValue("citetype2", otherPlugin.get("ref"), rowIndex);
                this.getModel().setValue("objectname2", otherPlugin.get("formId"), rowIndex);
                // 设置插件信息面板
                this.getModel().setValue("pluginclass3", otherPlugin.get("pluginClass"));
                this.getModel().setValue("isori3", ((Boolean) otherPlugin.get("inherit")) ? ResManager.loadKDString("否", "PluginDetailsPagePlugin_0", BOS_MODELASSET_PLUGIN) : ResManager.loadKDString("是", "PluginDetailsPagePlugin_1", BOS_MODELASSET_PLUGIN));
                this.getModel().setValue("plugintype", "3");
                this.getModel().setValue("desc3", otherPlugin.get("desc"));
            }
            this.getView().updateView(ENTRY_OTHER);
        } else {
            // Each section hides on its own, so a result with only operation plugins shows just
            // the operation section.
            this.getView().setVisible(false, "otherquote");
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        // 刷新
        if (BTN_REFRESH.equals(((Button) evt.getSource()).getKey())) {
            // The current values are read back from the model. Both must be non-blank, so refresh
            // does nothing before a type and a key have been chosen.
            String queryType = (String) this.getModel().getValue(FIELD_QUERY_TYPE);
            String queryKey = (String) this.getModel().getValue(FIELD_QUERY_KEY);
            if (StringUtils.isNotBlank(queryType) && StringUtils.isNotBlank(queryKey)) {
                queryPlugins(queryType, queryKey.trim());
            }
        }
    }

    /**
     * 根据表单标识查询插件
     *
     * @param formNumber 表单标识
     * @return 插件信息
     */
    private Map<String, List<Map<String, Object>>> byFormNumberQuery(String formNumber) {
        // Callers read the three lists by key and treat a missing key as an empty list. An early
        // return therefore yields an empty map, not a map of empty lists.
        Map<String, List<Map<String, Object>>> pluginMap = new HashMap<>(3);

        // The number is resolved to a metadata id in the Form category. A blank id means no such
        // form exists, and nothing further is read.
        String formId = MetadataDao.getIdByNumber(formNumber, MetaCategory.Form);
        if (StringUtils.isBlank(formId)) {
            return pluginMap;
        }

        // 表单元数据读取异常时忽略此异常，使用空元数据继续处理
        FormMetadata formMetadata = new FormMetadata();
        // Default instances let the code below run unchanged when reading fails. In that case the
        // form contributes no plugins, but entity plugins may still be found.
        FormAp rootAp = new FormAp();
        try {
            formMetadata = (FormMetadata) MetadataDao.readMeta(formId, MetaCategory.Form);
            rootAp = formMetadata.getRootAp();
        } catch (Exception e) {
            LOG.info("表单【" + formNumber + "】表单元数据存在错误。" + e);
        }
        //跳过指定应用下的表单
        if ("2HGKTA7HH43C".equals(formMetadata.getBizappId())) {
            // Forms whose app id equals this literal are left out. The class-name SQL excludes the
            // same value through fbizappid.
            return pluginMap;
        }

        // Only bill forms carry list, mobile and mobile list sub-metadata. For any other form
        // those three lists stay empty, so only root form plugins are reported.
        List<Plugin> formPlugins = rootAp.getPlugins();
        //单据获取从表插件
        List<Plugin> listPlugins = new ArrayList<>(10);
        List<Plugin> mobPlugins = new ArrayList<>(10);
        List<Plugin> mobListPlugins = new ArrayList<>(10);

        if (rootAp instanceof BillFormAp) {
            if (((BillFormAp) rootAp).getListMeta() != null) {
                listPlugins = ((BillFormAp) rootAp).getListMeta().getRootAp().getPlugins();
            }
            if (((BillFormAp) rootAp).getMobMeta() != null) {
                mobPlugins = ((BillFormAp) rootAp).getMobMeta().getRootAp().getPlugins();
            }
            if (((BillFormAp) rootAp).getMobListMeta() != null) {
                mobListPlugins = ((BillFormAp) rootAp).getMobListMeta().getRootAp().getPlugins();
            }
        }

        List<Map<String, Object>> formPluginList = new ArrayList<>(10);
        // Each source is tagged with its page type. Empty strings fill the operation and reference
        // slots that do not apply to form plugins. The combined list keeps the order form, list,
        // mobile, mobile list.
        List<Map<String, Object>> formP = buildPluginInfo(formPlugins, "formmeta", "", "", "", formId);
        List<Map<String, Object>> listP = buildPluginInfo(listPlugins, "listmeta", "", "", "", formId);
        List<Map<String, Object>> mobP = buildPluginInfo(mobPlugins, "mobmeta", "", "", "", formId);
        List<Map<String, Object>> mobListP = buildPluginInfo(mobListPlugins, "moblistmeta", "", "", "", formId);
        formPluginList.addAll(formP);
        formPluginList.addAll(listP);
        formPluginList.addAll(mobP);
        formPluginList.addAll(mobListP);
        pluginMap.put("formPlugins", formPluginList);

        // 实体结构
        // 实体元数据读取异常时忽略此异常，使用空实体继续处理
        EntityMetadata entityMetadata = new EntityMetadata();
        // As with the form, a failed entity read falls back to an empty main entity, so its
        // operation list is iterated and contributes no rows.
        MainEntity rootEntity = new MainEntity();
        try {
            entityMetadata = (EntityMetadata) MetadataDao.readMeta(formId, MetaCategory.Entity);
            rootEntity = entityMetadata.getRootEntity();
        } catch (Exception e) {
            LOG.info("表单【" + formNumber + "】实体元数据存在错误。" + e);
        }
        List<Map<String, Object>> opPluginList = new ArrayList<>(10);
        List<Operation> operations = rootEntity.getOperations();
        // Each operation's plugins are tagged with that operation's localized name (via toString)
        // and its key. Rows for different operations then stay distinguishable in the operation
        // grid.
        for (Operation op : operations) {
            String opName = op.getName().toString();
            String opNumber = op.getKey();
            List<Plugin> opPlugins = op.getPlugins();
            List<Map<String, Object>> mapList = buildPluginInfo(opPlugins, "", opName, opNumber, "", formId);
            opPluginList.addAll(mapList);
        }
        pluginMap.put("opPlugins", opPluginList);

        //获取其他插件，其他插件存在的位置不一样，数据类型暂定为baseentity、billentity
        if (rootEntity instanceof BaseEntity) {
            // Base data entities report their base data controller plugins and bill entities
            // report their link set plugins. Any other entity leaves otherPlugins absent from the
            // map.
            List<Plugin> conPlugins = ((BaseEntity) rootEntity).getBasedataControllers();
            List<Map<String, Object>> conPluginList = buildPluginInfo(conPlugins, "", "", "", "basedatacontrollers", formId);
            pluginMap.put("otherPlugins", conPluginList);
        } else if (rootEntity instanceof BillEntity) {
            List<Plugin> botpPlugins = ((BillEntity) rootEntity).getLinkSet().getPlugIns();
            List<Map<String, Object>> botpPluginList = buildPluginInfo(botpPlugins, "", "", "", "linkset", formId);
            pluginMap.put("otherPlugins", botpPluginList);
        }

        return pluginMap;
    }

    /**
     * 构建插件信息列表
     *
     * @param plugins  插件
     * @param pageType 元数据类型
     * @param opName   操作名称
     * @param opNumber 操作标识
     * @param ref      引用名称
     * @param formId   表单标识
     * @return 插件信息
     */
    private List<Map<String, Object>> buildPluginInfo(List<Plugin> plugins, String pageType, String opName, String opNumber, String ref, String formId) {
        // Each plugin becomes a nine-key map. The keys are shared by every caller, so renderEntry
        // and byPluginClassQuery read the same names. The list must not be null, since its size
        // sizes the result.
        List<Map<String, Object>> pluginList = new ArrayList<>(plugins.size());
        for (Plugin p : plugins) {
            Map<String, Object> map = new HashMap<>(16);
            map.put("pluginClass", p.getClassName());
            map.put("status", p.isEnabled());
            map.put("inherit", p.isInherit());
            map.put("desc", p.getDescription());
            map.put("pageType", pageType);
            map.put("opName", opName);
            map.put("opNumber", opNumber);
            map.put("ref", ref);
            map.put("formId", formId);
            pluginList.add(map);
        }
        return pluginList;
    }

    /**
     * 根据插件类名查询插件信息
     *
     * @param queryKey 插件类名
     * @return 插件信息
     */
    private Map<String, List<Map<String, Object>>> byPluginClassQuery(String queryKey) {
        // Always returns all three keys unless the key contains "%". Then an empty map comes back,
        // which renderEntry shows as no result.
        Map<String, List<Map<String, Object>>> pluginsMap = new HashMap<>(16);

        // 根据插件名查询表单，直接匹配，不支持模糊查询，排除输入%导致的全表扫描
        if (queryKey.contains("%")) {
            // A "%" in the key would widen the LIKE pattern to match almost any stored metadata,
            // so such keys return nothing.
            return pluginsMap;
        }
        // 构造查询参数，只需查询fdata.元数据结构存在ClassName元素即为该插件所在元素据
        String filterKey = String.format("%s%s%s", "<ClassName>", queryKey, "</ClassName>");
        // 构造查询语句，查询出所有与queryKey相关的表单实体标识
        String sql = "select fnumber from t_meta_formdesign where fdata like ? and fbizappid != ?";
        // Example: key "a.b.MyPlugin" gives the LIKE pattern
        // "%<ClassName>a.b.MyPlugin</ClassName>%". This matches any stored design whose data
        // contains that exact element.
        SqlParameter[] params = new SqlParameter[2];
        params[0] = new SqlParameter(":fdata", Types.VARCHAR, "%" + filterKey + "%");
        params[1] = new SqlParameter(":fbizappid", Types.VARCHAR, "2HGKTA7HH43C");
        Set<String> numbers = new HashSet<>(10);
        // Form design rows are read on the metadata route. Each fnumber goes into a set, so one
        // form is listed once.
        Set<String> formNumbers = DB.query(DBRoute.meta, sql, params, new ResultSetHandler<Set<String>>() {
            @Override
            @SuppressWarnings("unchecked")
            public Set<String> handle(ResultSet resultSet) throws Exception {
                Set<String> numbers = new HashSet<>(10);
                while (resultSet.next()) {
                    // 将查询到的表单标识存入集合
                    numbers.add(resultSet.getString("fnumber"));
                }
                return numbers;
            }
        });

        // The same parameter array is reused for the entity design table, because both tables are
        // filtered on the same fdata pattern and app id.
        String entitySql = "select fnumber from t_meta_entitydesign where fdata like ? and fbizappid != ?";
        Set<String> entityNumbers = DB.query(DBRoute.meta, entitySql, params, new ResultSetHandler<Set<String>>() {
            @Override
            @SuppressWarnings("unchecked")
            public Set<String> handle(ResultSet resultSet) throws Exception {
                Set<String> numbers = new HashSet<>(10);
                while (resultSet.next()) {
                    // 将查询到的表单标识存入集合
                    numbers.add(resultSet.getString("fnumber"));
                }
                return numbers;
            }
        });
        // The union of both sets drops a number found in both tables. Each number is then
        // processed once below.
        numbers.addAll(formNumbers);
        numbers.addAll(entityNumbers);

        //分别存储三种类型查询结果并最终封装返回前端
        List<Map<String, Object>> formPluginList = new ArrayList<>(10);
        List<Map<String, Object>> opPluginsList = new ArrayList<>(10);
        List<Map<String, Object>> otherPluginsList = new ArrayList<>(10);
        // Each number goes through the full form-number lookup, which reads metadata again. A
        // number whose Form id cannot be resolved yields an empty map and adds nothing.
        for (String number : numbers) {
            // 根据表单标识获取对应的插件信息
            Map<String, List<Map<String, Object>>> plugins = byFormNumberQuery(number);
            // Any of these lists can be null when byFormNumberQuery returned early or the entity
            // had no other plugins, hence the null checks below.
            List<Map<String, Object>> formPlugins = plugins.get("formPlugins");
            List<Map<String, Object>> opPlugins = plugins.get("opPlugins");
            List<Map<String, Object>> otherPlugins = plugins.get("otherPlugins");

            //如果存在表单插件放入集合
            if (formPlugins != null && !formPlugins.isEmpty()) {
                // The LIKE match can hit other elements of the same form, so only entries whose
                // class equals the key exactly are kept, from every source of that form.
                for (Map<String, Object> formPlugin : formPlugins) {
                    // 进行equals比对，防止匹配到pluginXX或者xxplugin
                    if (queryKey.equals(formPlugin.get("pluginClass"))) {
                        formPluginList.add(formPlugin);
                    }
                }
            }
            //如果存在操作插件放入集合
            if (opPlugins != null && !opPlugins.isEmpty()) {
                for (Map<String, Object> opPlugin : opPlugins) {
                    // 进行equals比对，防止匹配到pluginXX或者xxplugin
                    if (queryKey.equals(opPlugin.get("pluginClass"))) {
                        opPluginsList.add(opPlugin);
                    }
                }
            }
            //如果存在其他插件放入集合
            if (otherPlugins != null && !otherPlugins.isEmpty()) {
                for (Map<String, Object> otherPlugin : otherPlugins) {
                    // 进行equals比对，防止匹配到pluginXX或者xxplugin
                    if (queryKey.equals(otherPlugin.get("pluginClass"))) {
                        otherPluginsList.add(otherPlugin);
                    }
                }
            }
        }
        // The three result lists can come back empty but are always present. The detail page gets
        // a complete structure after serialization.
        pluginsMap.put("formPlugins", formPluginList);
        pluginsMap.put("opPlugins", opPluginsList);
        pluginsMap.put("otherPlugins", otherPluginsList);

        return pluginsMap;
    }

    /**
     * Resolves the clicked row from the grid's own entry key and the event's row index, then
     * dispatches on the column. Class-name columns open the plugin detail tab, and object-number
     * columns open the form designer for the row's form.
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        String fieldName = evt.getFieldName();
        EntryGrid source = (EntryGrid) evt.getSource();
        String entryKey = source.getEntryKey();
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(entryKey);
        DynamicObject dynamicObject = entryEntity.get(evt.getRowIndex());
        String id = "";
        IFormView view = getView();
        String pluginClass;
        // Each grid has its own numbered field keys, so the switch covers three class columns and
        // three object columns. Clicks on any other field are ignored.
        switch (fieldName) {
            case "pluginclass":
                pluginClass = dynamicObject.getString("pluginclass");
                openPluginDetails(pluginClass);
                break;
            case "pluginclass1":
                pluginClass = dynamicObject.getString("pluginclass1");
                openPluginDetails(pluginClass);
                break;
            case "pluginclass2":
                pluginClass = dynamicObject.getString("pluginclass2");
                openPluginDetails(pluginClass);
                break;
            case "objectnumber":
                id = dynamicObject.getString("objectname.id");
                // Only the page grid passes a tab key, taken from the stored page type, so the
                // designer can open on the matching metadata tab. Operation and other rows pass an
                // empty key.
                String tabKey = dynamicObject.getString("formtype");
                openOldDesigner(view, id, tabKey);
                break;
            case "objectnumber1":
                id = dynamicObject.getString("objectname1.id");
                openOldDesigner(view, id, "");
                break;
            case "objectnumber2":
                id = dynamicObject.getString("objectname2.id");
                openOldDesigner(view, id, "");
                break;
            default:
                break;
        }
    }

    /**
     * 打开老设计器，同开发门户页面跳转
     *
     * @param view 当前页面
     * @param id   表单标识
     * @param key  设计器页签标识
     */
    protected void openOldDesigner(IFormView view, String id, String key) {
        // The page permission check runs first. Without permission, a message is shown and nothing
        // is queried or opened.
        boolean isHasPermission = AppUtils.checkPagePermission("bos_devportal_bizpagelist", "4715a0df000000ac");
        if (!isHasPermission) {
            view.showMessage(ResManager.loadKDString("没有权限，请添加权限后再试。", "", BOS_MODELASSET_PLUGIN));

            return;
        }

        // Looks up the app and unit binding for the form id. Without such a record, a failure tip
        // is shown instead of opening the designer.
        QFilter qFormId = new QFilter("form", "=", id);
        DynamicObject pageRelInfo = QueryServiceHelper.queryOne("bos_devportal_unitrelform",
                "bizapp,bizunit", new QFilter[] { qFormId });
        if (StringUtils.isBlank(pageRelInfo)) {
            view.showTipNotification(ResManager.loadKDString("页面跳转失败。", "", BOS_MODELASSET_PLUGIN));
            return;
        }
        // The app id from that binding goes to the designer as bizappid, next to the form's number
        // and model type read from form metadata.
        String appId = pageRelInfo.getString("bizapp");
        DynamicObject pageInfo = BusinessDataServiceHelper.loadSingleFromCache(id, "bos_formmeta");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("ide_formdesigner");
        parameter.setCustomParam("id", id);
        parameter.setCustomParam("number", pageInfo.get("number"));
        parameter.setCustomParam("bizappid", appId);
        parameter.setClientParam("modeltype", pageInfo.get("modeltype"));
        // The client gets the domain model version from DomainModelType alongside the form's own
        // model type.
        parameter.setClientParam("modelver", DomainModelType.getVersion());
        parameter.setCustomParam("tabKey", key);
        // The designer opens in a new window, leaving this query page in place.
        parameter.getOpenStyle().setShowType(ShowType.NewWindow);
        view.showForm(parameter);
    }

    /**
     * 打开插件详情页面
     *
     * @param pluginClass 插件类名
     */
    private void openPluginDetails(String pluginClass) {
        // The class is queried again instead of reusing the grid rows, so the detail page receives
        // every form, operation and other occurrence of that class.
        Map<String, List<Map<String, Object>>> map = byPluginClassQuery(pluginClass);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("modelm_plugininfo");
        //将查询结果传入详情页面
        parameter.setCustomParam("value", SerializationUtils.toJsonString(map));
        // The serialized result travels as the "value" custom parameter, and the caption is the
        // class name.
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCaption(pluginClass);
        //设置pageid，同一个注册类插件只打开一个页面
        String rootPageId = this.getView().getFormShowParameter().getRootPageId();
        // Example: class "a.b.P" on root page "R" gives page id "a.b.PR". A second click on the
        // same class reuses that tab instead of opening another.
        String pageId = pluginClass + rootPageId;
        parameter.setPageId(pageId);
        // When a tab with that page id is already open, it is activated and its pending actions
        // are flushed with sendFormAction. The prepared parameter, including the fresh query
        // result, is used only when no tab exists yet.
        IFormView tabView = this.getView().getView(pageId);
        if (tabView != null) {
            tabView.activate();
            this.getView().sendFormAction(tabView);
        } else {
            this.getView().showForm(parameter);
        }
    }
}
