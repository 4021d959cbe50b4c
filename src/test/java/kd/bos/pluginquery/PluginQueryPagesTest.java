/*
 * Checks the plugin query page and the plugin details page against the metadata of two forms, f1
 * (gl_voucher, a bill) and f2 (gl_account, a base form). Setting a query key runs the query, fills
 * three grids for page, operation and other plugins, and toggles panels; links in the grids open
 * the details page or the form designer. The helpers read grids as strings and return the last
 * notice a link click sent, and the static permission flag is restored after each test.
 */
package kd.bos.pluginquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.Pages;
import kd.bos.devportal.common.util.AppUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.EntryGrid;

/** The plugin query page (modelm_pluginquery) and the plugin details page (modelm_plugininfo). */
class PluginQueryPagesTest {
    /**
     * Keys of the page, operation and other plugin grids, used on both pages.
     */
    private static final String PAGE = "pageentryentity", OPER = "operentryentity", OTHER = "otherentryentity";

    @AfterEach
    void grant() {
        AppUtils.granted = true;
    }

    /**
     * The type goes first because changing it clears the key, and setting the key is what runs the
     * query; type 1 queries by form number and 2 by plugin class.
     */
    private static IFormView query(String type, String key) throws Exception {
        IFormView view = Pages.open("modelm_pluginquery");
        view.getModel().setValue("querytype", type);
        view.getModel().setValue("querykey", key);
        return view;
    }

    /**
     * One string per row, the given fields joined by spaces, e.g. "demo.gl.VoucherLink linkset
     * f1".
     */
    private static List<String> col(IFormView view, String entry, String... fields) {
        return view.getModel().getEntryEntity(entry).stream().map(r -> Stream.of(fields).map(r::getString)
                .collect(Collectors.joining(" "))).collect(Collectors.toList());
    }

    /**
     * Clicks a cell and returns the last line starting with show, which covers showForm,
     * showMessage and the notifications.
     */
    private static String link(IFormView view, String entry, String field, int row) {
        ((EntryGrid) view.getControl(entry)).click(field, row);
        return Pages.last(view, "show");
    }

    /**
     * Expected showForm line for the designer: f1 maps to gl_voucher as a bill form model, any
     * other id to gl_account as a base form model, and tab becomes the tabKey, empty for rows
     * outside the page grid.
     */
    private static String designer(String id, String tab) {
        boolean bill = id.equals("f1");
        return "showForm ide_formdesigner NewWindow null {\"number\":\"" + (bill ? "gl_voucher" : "gl_account")
                + "\",\"bizappid\":\"a1\",\"id\":\"" + id + "\",\"tabKey\":\"" + tab
                + "\"} {\"modelver\":\"1\",\"modeltype\":\"" + (bill ? "Bill" : "Base") + "FormModel\"}";
    }

    private static void audits(IFormView view) {
        // Audit appears once per form, disabled on f1 and enabled on f2; comparing sets ignores
        // row order.
        assertEquals(Set.of("f1 disable 审核 audit", "f2 enable 审核 audit"),
                new HashSet<>(col(view, OPER, "objectname1", "status02", "operation", "operationnumber")));
    }

    @Test
    void formNumberFillsGridsAndShowsResult() throws Exception {
        IFormView view = query("1", "gl_voucher");
        // gl_voucher has edit, list and mobile page plugins, each row giving class, layout type,
        // form and its isori01 value.
        assertEquals(List.of("demo.gl.VoucherEdit formmeta f1 1", "demo.gl.VoucherList listmeta f1 1",
                "demo.gl.VoucherMob mobmeta f1 2"), col(view, PAGE, "pluginclass", "formtype", "objectname", "isori01"));
        // Operation rows come back in this order: save before audit.
        assertEquals(List.of("demo.gl.VoucherSave 保存 save enable", "demo.common.Audit 审核 audit disable"),
                col(view, OPER, "pluginclass1", "operation", "operationnumber", "status02"));
        assertEquals(List.of("demo.gl.VoucherLink linkset f1"), col(view, OTHER, "pluginclass2", "citetype2", "objectname2"));
        assertTrue(view.sent.contains("setVisible true [resultpage]"));
        // Changing the key runs the query again and replaces the rows, now from f2.
        view.getModel().setValue("querykey", "gl_account");
        assertEquals(List.of("demo.gl.AccountEdit formmeta"), col(view, PAGE, "pluginclass", "formtype"));
        assertEquals(List.of("demo.gl.AccountController basedatacontrollers f2"),
                col(view, OTHER, "pluginclass2", "citetype2", "objectname2"));
    }

    @Test
    void unknownOrSkippedAppFormShowsDefaultPanel() throws Exception {
        // Neither an unknown number nor sys_form fills the grids: the default panel shows and no
        // updateView is sent.
        for (String key : List.of("no_such_form", "sys_form")) {
            IFormView view = query("1", key);
            assertEquals("setVisible true [defaultpage]", Pages.last(view, "setVisible true"));
            assertNull(Pages.last(view, "updateView"));
        }
    }

    @Test
    void pluginClassFindsExactClassInEveryFormButNotPercent() throws Exception {
        // By class, the audit plugin is found on both forms, and only in the operation grid.
        IFormView view = query("2", "demo.common.Audit");
        audits(view);
        // Two empty lists print as [][].
        assertEquals("[][]", col(view, PAGE, "pluginclass") + "" + col(view, OTHER, "pluginclass2"));
        assertTrue(view.sent.containsAll(List.of("setVisible true [plugininfopanel]", "setVisible true [resultpage]")));
        assertEquals("demo.common.Audit", view.getModel().getValue("pluginclass3"));
        // The key is matched exactly, so a % finds nothing and hides the result and info panels.
        view.getModel().setValue("querykey", "demo.common.%");
        assertTrue(view.getModel().getEntryEntity(OPER).isEmpty());
        assertEquals("setVisible false [resultpage, plugininfopanel]", Pages.last(view, "setVisible false [result"));
        assertEquals("setVisible true [defaultpage]", Pages.last(view, "setVisible true"));
    }

    @Test
    void typeChangeClearsAndRefreshRunsAgain() throws Exception {
        IFormView view = query("1", "gl_voucher");
        view.sent.clear();
        // Changing the type clears the key and all three grids and sends exactly these four lines,
        // with the result panels hidden.
        view.getModel().setValue("querytype", "2");
        assertEquals("", view.getModel().getValue("querykey"));
        assertTrue(Stream.of(PAGE, OPER, OTHER).allMatch(e -> view.getModel().getEntryEntity(e).isEmpty()));
        assertEquals(List.of("setValue querytype 2", "setValue querykey ", "setVisible true [initialpage]",
                "setVisible false [resultpage, defaultpage, plugininfopanel]"), view.sent);
        view.getModel().setValue("querykey", "demo.gl.AccountController");
        // The grid is emptied by hand so the refresh has to refill it.
        view.getModel().deleteEntryData(OTHER);
        view.sent.clear();
        ((Button) view.getControl("refresh")).click();
        assertEquals(List.of("basedatacontrollers"), col(view, OTHER, "citetype2"));
        assertTrue(view.sent.contains("setVisible true [plugininfopanel]"));
    }

    @Test
    void pluginClassLinkOpensDetailsTabOnce() throws Exception {
        IFormView view = query("1", "gl_voucher");
        // Row 1 of the operation grid is the audit plugin; its link opens the details page in a
        // new tab, captioned with the class name.
        assertTrue(link(view, OPER, "pluginclass1", 1).startsWith("showForm modelm_plugininfo MainNewTabPage demo.common.Audit "));
        IFormView details = Pages.page("modelm_plugininfo");
        assertEquals("demo.common.Audit", details.getFormShowParameter().getCaption());
        audits(details);
        // Of the three panels only flexpanelap4 shows.
        assertEquals(List.of("setVisible false [flexpanelap2]", "setVisible true [flexpanelap4]", "setVisible false [flexpanelap5]"),
                details.sent.stream().filter(s -> s.startsWith("setVisible")).collect(Collectors.toList()));
        // A second click on the same class activates the open details page instead of showing a
        // new one.
        link(view, OPER, "pluginclass1", 1);
        assertSame(details, Pages.page("modelm_plugininfo"));
        assertEquals("activate", details.sent.get(details.sent.size() - 1));
        assertEquals(1, view.sent.stream().filter(s -> s.startsWith("showForm")).count());
    }

    @Test
    void objectLinksOpenDesignerOnBothPages() throws Exception {
        IFormView view = query("1", "gl_voucher");
        // Row 1 of the page grid is the list plugin, so the designer opens on the listmeta tab;
        // operation and other rows open it with no tab.
        assertEquals(designer("f1", "listmeta"), link(view, PAGE, "objectnumber", 1));
        assertEquals(designer("f1", ""), link(view, OPER, "objectnumber1", 0));
        assertEquals(designer("f1", ""), link(view, OTHER, "objectnumber2", 0));
        // Row 2 is the mobile plugin, so its details page links to the mobmeta tab.
        link(view, PAGE, "pluginclass", 2);
        IFormView details = Pages.page("modelm_plugininfo");
        assertEquals(designer("f1", "mobmeta"), link(details, PAGE, "objectnumber", 0));
        // For gl_account, other row 0 is its controller, whose details page links to f2.
        view.getModel().setValue("querykey", "gl_account");
        link(view, OTHER, "pluginclass2", 0);
        details = Pages.page("modelm_plugininfo");
        assertEquals(designer("f2", ""), link(details, OTHER, "objectnumber2", 0));
        link(view, OPER, "pluginclass1", 0);
        details = Pages.page("modelm_plugininfo");
        assertEquals(designer("f1", ""), link(details, OPER, "objectnumber1", 0));
    }

    @Test
    void designerRefusedWithoutPermissionOrAppRelation() throws Exception {
        // Without permission the designer link only shows a message.
        AppUtils.granted = false;
        IFormView view = query("1", "gl_voucher");
        assertEquals("showMessage 没有权限，请添加权限后再试。", link(view, PAGE, "objectnumber", 0));
        AppUtils.granted = true;
        // For ap_payable the link fails with a tip notification instead.
        view = query("1", "ap_payable");
        assertEquals("showTipNotification 页面跳转失败。", link(view, PAGE, "objectnumber", 0));
    }

    @Test
    void detailsWithBlankOrEmptyValueFillsNothing() throws Exception {
        // Neither a details page without the value parameter nor one whose three lists are empty
        // sends anything or fills the page grid.
        FormShowParameter param = new FormShowParameter();
        param.setFormId("modelm_plugininfo");
        param.setCustomParam("value", "{\"formPlugins\":[],\"opPlugins\":[],\"otherPlugins\":[]}");
        for (IFormView view : List.of(Pages.open("modelm_plugininfo"), IFormView.open(param, null))) {
            assertEquals(List.of(), view.sent);
            assertTrue(view.getModel().getEntryEntity(PAGE).isEmpty());
        }
    }
}
