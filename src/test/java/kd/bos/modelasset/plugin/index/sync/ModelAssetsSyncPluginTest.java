/*
 * Drives the sync list page and its progress dialog through buttons, toolbar items and progress
 * polls, checking the lines they send and the shared sync state. Holding the lock on DB.class
 * keeps a started task from finishing, so the running state can be checked before awaitEnd lets it
 * end; the state is reset after each test.
 */
package kd.bos.modelasset.plugin.index.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.Pages;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.Toolbar;
import kd.bos.modelasset.service.context.AssetSyncState;

/** The sync list's buttons and toolbar, and its progress dialog; holding the database keeps a task running. */
class ModelAssetsSyncPluginTest {
    private final AssetSyncState state = new AssetSyncState();
    private final IFormView list;

    ModelAssetsSyncPluginTest() throws Exception {
        list = Pages.open("bos_modelasset_sync");
    }

    @AfterEach
    void resetState() {
        state.reset();
    }

    /**
     * Clicks a bar_item toolbar item by key with an empty operation key.
     */
    private void item(String key) {
        ((Toolbar) list.getControl("bar_item")).click(key, "");
    }

    private void poll(IFormView dialog) {
        ((ProgressBar) dialog.getControl("progressbarap")).poll();
    }

    @Test
    void syncButtonStartsOneTask() throws Exception {
        String taskId;
        // Both clicks happen while the task is held, so the second finds it still running.
        synchronized (DB.class) {
            ((Button) list.getControl("btn_sync")).click();
            taskId = state.getTaskId();
            ((Button) list.getControl("btn_sync")).click();
        }
        // Both clicks send the same task id, so only one task started.
        assertEquals("addAction bizRefreshStatisticsTaskId \"" + taskId + "\"", list.sent.get(0));
        assertEquals(list.sent.get(0), list.sent.get(1));
        Pages.awaitEnd(taskId);
    }

    @Test
    void progressReportsTheStateUntilTheTaskEnds() throws Exception {
        synchronized (DB.class) {
            ((Button) list.getControl("btn_sync")).click();
            item("progress");
        }
        // While held, the progress item shows 0 both in the progress1 field and in the p sent to
        // the client.
        assertEquals("setValue progress1 0", Pages.last(list, "setValue"));
        assertEquals("addAction bizRefreshStatisticsProcess {\"p\":0}", Pages.last(list, "addAction"));
        Pages.awaitEnd(state.getTaskId());
        ((Button) list.getControl("progress")).click();
        assertEquals("addAction bizRefreshStatisticsProcess {\"p\":100}", Pages.last(list, "addAction"));
        assertNull(state.getTaskId());
    }

    @Test
    void dialogFollowsTheTaskAndClosesWhenItEnds() throws Exception {
        IFormView dialog;
        synchronized (DB.class) {
            // bar_sync opens the progress dialog modally, and the dialog starts its bar at 0.
            item("bar_sync");
            dialog = Pages.page("bos_modelasset_progress");
            assertTrue(Pages.last(list, "showForm").startsWith("showForm bos_modelasset_progress Modal"));
            assertEquals("[setPercent progressbarap 0, setText showcontent 运行中, start progressbarap ]", dialog.sent.toString());
            String taskId = state.getTaskId();
            // A second bar_sync keeps the same task; the dialog is fetched again as the latest
            // page of its form.
            item("bar_sync");
            assertEquals(taskId, state.getTaskId());
            dialog = Pages.page("bos_modelasset_progress");
            // A poll while the task is held reports 0.
            poll(dialog);
            assertEquals("progress progressbarap 0", Pages.last(dialog, "progress"));
        }
        Pages.awaitEnd(state.getTaskId());
        // A poll after the end closes the dialog, shows success on the list and clears the task
        // id.
        poll(dialog);
        assertEquals("close", Pages.last(dialog, "close"));
        assertEquals("showSuccessNotification 任务完成。", Pages.last(list, "show"));
        assertNull(state.getTaskId());
    }

    @Test
    void dialogReportsAFailedTask() throws Exception {
        synchronized (DB.class) {
            item("bar_sync");
            // Renaming the table while the task is held makes its statistics writes fail, so the
            // task ends as failed; the finally block restores the name even if the wait throws.
            DB.execute(DBRoute.meta, "alter table t_modelasset_statistics rename to t_hidden");
        }
        try {
            Pages.awaitEnd(state.getTaskId());
        } finally {
            DB.execute(DBRoute.meta, "alter table t_hidden rename to t_modelasset_statistics");
        }
        poll(Pages.page("bos_modelasset_progress"));
        assertEquals("showErrorNotification 任务失败，请重试。", Pages.last(list, "show"));
    }

    @Test
    void dialogClosedEarlyLeavesTheTaskInTheBackground() throws Exception {
        synchronized (DB.class) {
            item("bar_sync");
            // Closing the dialog before the task ends leaves the task running and notifies the
            // list.
            Pages.page("bos_modelasset_progress").close();
        }
        assertEquals("showErrorNotification 任务已挂起在后台执行中。", Pages.last(list, "show"));
        Pages.awaitEnd(state.getTaskId());
    }

    @Test
    void dialogWithoutATaskStops() throws Exception {
        // Opened with no task id in the state, the dialog stops its bar and shows a message
        // instead.
        IFormView dialog = Pages.open("bos_modelasset_progress");
        assertEquals("[stop progressbarap , setText showcontent 任务不存在，请重试。]", dialog.sent.toString());
    }

    @Test
    void clearResetsTheState() {
        state.setTaskId("1");
        // The clear item resets the state and reports success on the list.
        item("clear");
        assertNull(state.getTaskId());
        assertEquals("showSuccessNotification 清理成功", Pages.last(list, "show"));
    }
}
