/*
 * Drives the portal page by sending actions to the bizstatisticsap control or clicking toolbar
 * items, and reads each answer back from the last setData line the page sent. The sync state is
 * static and shared with the task, so it is reset after every test. The refresh test checks the
 * state while the task cannot reach the database, then waits for the task's end and checks the
 * counts it wrote.
 */
package kd.bos.modelasset.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.Pages;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.modelasset.service.context.AssetSyncState;

/** The dashboard's actions, sent as custom-control events and toolbar clicks. */
class ModelAssetPortalPluginTest {
    private final AssetSyncState state = new AssetSyncState();
    private final IFormView view;

    /**
     * JUnit makes a new instance for each test, so each test works on a freshly opened page.
     */
    ModelAssetPortalPluginTest() throws Exception {
        view = Pages.open("bos_modelasset_portal");
    }

    @AfterEach
    void resetState() {
        state.reset();
    }

    private JSONObject send(String action, String args) {
        view.fire(plugin -> plugin.customEvent(new CustomEventArgs(view.getControl("bizstatisticsap"), action, args)));
        return reply();
    }

    private JSONObject reply() {
        // Parses the JSON after the prefix of the last setData line; throws if the page sent none.
        return JSON.parseObject(Pages.last(view, "setData").substring("setData bizstatisticsap ".length()));
    }

    @Test
    void listsCloudsAndTheirApps() {
        JSONObject clouds = send("listcloud", null);
        assertEquals("财务云", clouds.getJSONArray("clouds").getJSONObject(0).get("name"));
        assertEquals("c2", clouds.getJSONArray("clouds").getJSONObject(1).get("id"));
        // Clouds come ordered by number, so c1 is first and the default.
        assertEquals("c1", clouds.get("defaultcloudid"));
        JSONObject apps = send("listapp", "{\"bizcloudid\":\"c1\"}");
        assertEquals("应付", apps.getJSONArray("apps").getJSONObject(0).get("name"));
        assertEquals(2, apps.getJSONArray("apps").size());
        // The first app of c1 by number is a2, which becomes the default.
        assertEquals("a2", apps.get("defaultappid"));
        // An unknown cloud gives an empty list and an empty default id.
        JSONObject none = send("listapp", "{\"bizcloudid\":\"nocloud\"}");
        assertEquals(0, none.getJSONArray("apps").size());
        assertEquals("", none.get("defaultappid"));
    }

    @Test
    void toolbarItemRunsTheActionOfItsOperationKey() {
        ((Toolbar) view.getControl("toolbarap")).click("{\"bizappid\":\"nosync\"}", "liststatistics");
        // The click above passes the args JSON as its first argument, and its operation key names
        // the action, echoed back as method.
        JSONObject statistics = reply();
        assertEquals("liststatistics", statistics.get("method"));
        assertEquals("nosync", statistics.get("bizappid"));
        // nosync has no statistics row, so the counts are the zero defaults.
        assertEquals(0, statistics.get("plugincount"));
    }

    @Test
    void refreshStartsOneTaskThatCountsEachApp() throws Exception {
        // Adds app t1 with one bill form whose layout has a form plugin and a list plugin, and
        // whose entity has two operations, one with a plugin, and a link set plugin.
        DB.execute(DBRoute.meta, "insert into t_meta_bizapp values ('t1', 'zz_test', 'test', 'c9')");
        DB.execute(DBRoute.meta, "insert into t_meta_formdesign values ('tf1', 'zz_form', 't1', 'BillFormModel', ?)",
                "<Form type=\"bill\"><Plugin><ClassName>t.A</ClassName></Plugin><List><Plugin><ClassName>t.B</ClassName></Plugin></List></Form>");
        DB.execute(DBRoute.meta, "insert into t_meta_entitydesign values ('tf1', 'zz_form', 't1', ?)",
                "<Entity type=\"bill\"><Operation name=\"保存\" key=\"save\"><Plugin><ClassName>t.C</ClassName></Plugin></Operation>"
                        + "<Operation name=\"删除\" key=\"delete\"/><LinkSet><Plugin><ClassName>t.D</ClassName></Plugin></LinkSet></Entity>");
        String taskId;
        synchronized (DB.class) {
            // the task waits for the database, so it is still running
            taskId = send("refreshstatistics", null).getString("taskId");
            // The new task id is stored in the shared state.
            assertEquals(taskId, state.getTaskId());
            // A second refresh while the first runs returns the same id instead of starting
            // another task.
            assertEquals(taskId, send("refreshstatistics", null).get("taskId"));
            JSONObject running = send("getrefreshstatisticsprocess", null);
            // No app is done yet, so progress and remaining time are both 0.
            assertEquals(0, running.get("p"));
            assertEquals(0, running.get("t"));
        }
        Pages.awaitEnd(taskId);
        assertEquals(100, state.getProgress());
        JSONObject ended = send("getrefreshstatisticsprocess", null);
        assertEquals(100, ended.get("p"));
        // After the last app the remaining time is 0.
        assertEquals(0, ended.get("t"));
        // By now the task id is cleared, so a further request answers without p.
        assertNull(state.getTaskId());
        assertFalse(send("getrefreshstatisticsprocess", null).containsKey("p"));
        JSONObject counts = send("liststatistics", "{\"bizappid\":\"t1\"}");
        // One form, two operations (save, delete) and four plugins: t.A on the form, t.B on the
        // list, t.C on save and t.D on the link set.
        assertEquals(1, counts.get("formcount"));
        assertEquals(2, counts.get("operationcount"));
        assertEquals(4, counts.get("plugincount"));
    }

    @Test
    void resetClearsTheSyncState() {
        // The reset button must clear both id and progress.
        state.setTaskId("1");
        state.setProgress(50);
        ((Button) view.getControl("reset")).click();
        assertNull(state.getTaskId());
        assertEquals(0, state.getProgress());
    }
}
