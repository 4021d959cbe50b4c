/*
 * Fills a plugin details page from a JSON string passed as the form's custom parameter "value",
 * whose keys "formPlugins", "opPlugins" and "otherPlugins" each hold a list of row maps.
 * registerListener makes this class the hyperlink listener of the three entry grids. afterBindData
 * briefly ends the model's init phase, adds one grid row per map, shows or hides each grid's
 * panel, and then restores the init phase. hyperLinkClick reads the clicked row's object id and
 * hands it to PluginQueryPagePlugin.openOldDesigner.
 */
package kd.bos.pluginquery;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;

public class PluginDetailsPagePlugin extends AbstractFormPlugin implements HyperLinkClickListener {
    /**
     * Entry keys of the three grids. registerListener and afterBindData use them directly, while
     * hyperLinkClick gets the same key back from the clicked grid.
     */
    private static final String ENTRY_PAGE = "pageentryentity";
    private static final String ENTRY_OPERATION = "operentryentity";
    private static final String ENTRY_OTHER = "otherentryentity";

    /**
     * 注册事件监听，hyperClick类型事件监听
     */
    @Override
    public void registerListener(EventObject e) {
        // Registering here sends hyperlink clicks from all three grids to hyperLinkClick below.
        super.registerListener(e);
        EntryGrid pageGrid = this.getControl(ENTRY_PAGE);
        pageGrid.addHyperClickListener(this);
        EntryGrid operGrid = this.getControl(ENTRY_OPERATION);
        operGrid.addHyperClickListener(this);
        EntryGrid otherGrid = this.getControl(ENTRY_OTHER);
        otherGrid.addHyperClickListener(this);
    }

    /**
     * 在此事件将插件信息填充到三个对应的表体中
     */
    @Override
    public void afterBindData(EventObject e) {
        // Records whether this method ended the init phase, so every exit path calls beginInit
        // again only in that case.
        boolean hasEndInit = false;
        if (getModel().isInitialized()) {
            getModel().endInit();
            hasEndInit = true;
        }
        super.afterBindData(e);

        // A blank parameter returns without adding rows or changing any panel's visibility.
        String param = (String) this.getView().getFormShowParameter().getCustomParam("value");
        if (StringUtils.isBlank(param)) {
            if (hasEndInit) {
                getModel().beginInit();
            }
            return;
        }
        // Parsed as a raw Map. Each row map is read for Boolean "status" and "inherit" values plus
        // display fields.
        Map<String, List<Map<String, Object>>> pluginMap = SerializationUtils.fromJsonString(param, Map.class);
        List<Map<String, Object>> formPlugins = pluginMap.get("formPlugins");
        List<Map<String, Object>> opPlugins = pluginMap.get("opPlugins");
        List<Map<String, Object>> otherPlugins = pluginMap.get("otherPlugins");
        // When all three lists are null or empty, the method returns before touching any panel,
        // just as it does for a blank parameter.
        if ((formPlugins == null || formPlugins.isEmpty()) && (opPlugins == null || opPlugins.isEmpty()) && (otherPlugins == null || otherPlugins.isEmpty())) {
            if (hasEndInit) {
                getModel().beginInit();
            }
            return;
        }
        // 将插件信息填充到对应的表体中
        if (formPlugins != null && !formPlugins.isEmpty()) {
            // The page-plugin panel is shown only when form plugins exist, and hidden in the else
            // branch.
            this.getView().setVisible(Boolean.TRUE, new String[]{"flexpanelap2"});
            for (Map<String, Object> formPlugin : formPlugins) {
                // The returned index is passed to the row-specific setValue calls so each value
                // lands in the new row.
                int rowIndex = getModel().createNewEntryRow(ENTRY_PAGE);
                // A status of true is stored as "enable" and false as "disable"; the same mapping
                // is used for all three grids.
                getModel().setValue("status01", (Boolean) formPlugin.get("status") ? "enable" : "disable", rowIndex);
                getModel().setValue("formtype", formPlugin.get("pageType"), rowIndex);
                getModel().setValue("objectname", formPlugin.get("formId"), rowIndex);
                getModel().setValue("pluginclass3", formPlugin.get("pluginClass"));
                // An inherit value of true shows the localized "否" (no), and false shows "是"
                // (yes).
                getModel().setValue("isori3", (Boolean) formPlugin.get("inherit") ? ResManager.loadKDString("否", "PluginDetailsPagePlugin_0", "bos-modelasset-plugin") : ResManager.loadKDString("是", "PluginDetailsPagePlugin_1", "bos-modelasset-plugin"));
                getModel().setValue("plugintype", "1");
                getModel().setValue("desc3", formPlugin.get("desc"));
            }
            // Refreshes the grid once, after all rows have been added.
            this.getView().updateView(ENTRY_PAGE);
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap2"});
        }
        if (opPlugins != null && !opPlugins.isEmpty()) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"flexpanelap4"});
            for (Map<String, Object> opPlugin : opPlugins) {
                int rowIndex = getModel().createNewEntryRow(ENTRY_OPERATION);
                // Operation rows also record the operation name and number, and their panel is
                // flexpanelap4.
                getModel().setValue("status02", (Boolean) opPlugin.get("status") ? "enable" : "disable", rowIndex);
                getModel().setValue("operation", opPlugin.get("opName"), rowIndex);
                getModel().setValue("operationnumber", opPlugin.get("opNumber"), rowIndex);
                getModel().setValue("objectname1", opPlugin.get("formId"), rowIndex);
                getModel().setValue("pluginclass3", opPlugin.get("pluginClass"));
                getModel().setValue("isori3", (Boolean) opPlugin.get("inherit") ? ResManager.loadKDString("否", "PluginDetailsPagePlugin_0", "bos-modelasset-plugin") : ResManager.loadKDString("是", "PluginDetailsPagePlugin_1", "bos-modelasset-plugin"));
                getModel().setValue("plugintype", "2");
                getModel().setValue("desc3", opPlugin.get("desc"));
            }
            this.getView().updateView(ENTRY_OPERATION);
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap4"});
        }
        if (otherPlugins != null && !otherPlugins.isEmpty()) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"flexpanelap5"});
            for (Map<String, Object> otherPlugin : otherPlugins) {
                int rowIndex = getModel().createNewEntryRow(ENTRY_OTHER);
                getModel().setValue("status03", (Boolean) otherPlugin.get("status") ? "enable" : "disable", rowIndex);
                // Rows in the "other" grid store the map's "ref" value as the citation type, and
                // their panel is flexpanelap5.
                getModel().setValue("citetype2", otherPlugin.get("ref"), rowIndex);
                getModel().setValue("objectname2", otherPlugin.get("formId"), rowIndex);
                getModel().setValue("pluginclass3", otherPlugin.get("pluginClass"));
                getModel().setValue("isori3", (Boolean) otherPlugin.get("inherit") ? ResManager.loadKDString("否", "PluginDetailsPagePlugin_0", "bos-modelasset-plugin") : ResManager.loadKDString("是", "PluginDetailsPagePlugin_1", "bos-modelasset-plugin"));
                getModel().setValue("plugintype", "3");
                getModel().setValue("desc3", otherPlugin.get("desc"));
            }
            this.getView().updateView(ENTRY_OTHER);
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexpanelap5"});
        }
        // Restores the init phase ended at the start so later binding sees the model as it was, as
        // the early returns above do too.
        if (hasEndInit) {
            getModel().beginInit();
        }
    }

    /**
     * 点击表体中元数据对象列，打开对应的设计器
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        String fieldName = evt.getFieldName();
        // The cast holds because only the three entry grids were registered. Their entry key
        // selects the model collection, and the event's row index selects the clicked row.
        EntryGrid source = (EntryGrid) evt.getSource();
        String entryKey = source.getEntryKey();
        DynamicObjectCollection entryEntity = getModel().getEntryEntity(entryKey);
        DynamicObject dynamicObject = entryEntity.get(evt.getRowIndex());
        String id = "";
        IFormView view = this.getView();
        // A new instance is created only to reach its openOldDesigner method.
        PluginQueryPagePlugin plugin = new PluginQueryPagePlugin();
        switch (fieldName) {
            case "objectnumber": // 页面插件
                // Reads the id of the object referenced by the row. Page rows also pass their form
                // type as the tab key, while operation and other rows pass an empty one.
                id = dynamicObject.getString("objectname.id");
                String tabKey = dynamicObject.getString("formtype");
                plugin.openOldDesigner(view, id, tabKey);
                break;
            case "objectnumber1": // 操作插件
                id = dynamicObject.getString("objectname1.id");
                plugin.openOldDesigner(view, id, "");
                break;
            case "objectnumber2": // 其他插件
                id = dynamicObject.getString("objectname2.id");
                plugin.openOldDesigner(view, id, "");
                break;
            // Clicks on any other column do nothing.
            default:
                break;
        }
    }
}
