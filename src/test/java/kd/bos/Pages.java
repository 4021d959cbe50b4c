package kd.bos;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/** Opens pages as the stand-in does for the launcher, on the data of example/data.sql, and reads what they sent. */
public class Pages {
    public static IFormView open(String formId) throws Exception {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return IFormView.open(parameter, null);
    }

    /** The last line that the page sent starting with the prefix, or null. */
    public static String last(IFormView view, String prefix) {
        // The scan keeps the last match over the whole list. It stays null when no line has the
        // prefix.
        String found = null;
        for (String line : view.sent) {
            found = line.startsWith(prefix) ? line : found;
        }
        return found;
    }

    /** The last page of the form that opened. */
    public static IFormView page(String formId) {
        IFormView found = null;
        for (IFormView view : IFormView.PAGES) {
            // The last page of the form in PAGES order wins. The result is null when no page of
            // that form exists.
            found = formId.equals(view.getFormShowParameter().getFormId()) ? view : found;
        }
        return found;
    }

    public static void awaitEnd(String taskId) throws InterruptedException {
        // Returns only once the task reports its end, checking every 10 ms.
        while (!ScheduleServiceHelper.queryTask(taskId).isTaskEnd()) {
            Thread.sleep(10);
        }
    }
}
