/*
 * Keeps one current page, starting with the one opened from the first argument, and applies each
 * later argument to it as a step; only a page step moves it to another open page. Output goes
 * through print, which for every open page shows just the sent lines added since the previous
 * call, tagged with the page's form id. A step name not handled throws IllegalArgumentException
 * and ends the run, as does any failing cast, parse or array access of a malformed step.
 */
package kd.bos.example;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.CustomEventArgs;

/**
 * The platform's part for a try, and no more: opens a page by form id, runs the steps given as arguments and
 * prints, after each, what the pages sent to the client. The database is the one of the system property
 * bos.db.url. Steps:
 * edit:field=value, click:button, item:toolbar/itemKey[/operationKey], event:control/eventName[/args],
 * link:grid/field/row, poll:progressbar, wait:millis, close, page:formId (go to the last page of that form).
 */
public class Launcher {
    /**
     * How many sent lines of each page are already printed; a page not yet seen counts as zero, so
     * its whole list prints.
     */
    private static final Map<IFormView, Integer> PRINTED = new HashMap<>();

    public static void main(String[] args) throws Exception {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(args[0]);
        IFormView view = IFormView.open(parameter, null);
        // Reports opened only when the page registered under the parameter's page id is this very
        // view.
        System.out.println((view.getView(parameter.getPageId()) == view ? "opened " : "not opened ") + args[0]);
        print();
        for (int i = 1; i < args.length; i++) {
            System.out.println("> " + args[i]);
            // The limit of 2 keeps any later colons in the step text; the rest splits on slashes
            // into at most three parts, so for event:grid/act/a/b the last part is a/b. A step
            // with no colon gets no parts.
            String[] step = args[i].split(":", 2);
            String[] a = step.length > 1 ? step[1].split("/", 3) : new String[0];
            String last = a.length > 2 ? a[2] : "";
            // The event lambda cannot capture view, which the page step reassigns, so it uses this
            // fixed copy.
            IFormView page = view;
            switch (step[0]) {
                case "edit":
                    // Edit reads the raw text after the colon and splits it on the first equals
                    // sign, so a value may hold slashes or further equals signs.
                    String[] field = step[1].split("=", 2);
                    view.getModel().setValue(field[0], field[1]);
                    break;
                case "click":
                    ((Button) view.getControl(a[0])).click();
                    break;
                case "item":
                    ((Toolbar) view.getControl(a[0])).click(a[1], last);
                    break;
                case "event":
                    view.fire(plugin -> plugin.customEvent(new CustomEventArgs(page.getControl(a[0]), a[1], last)));
                    break;
                case "link":
                    ((EntryGrid) view.getControl(a[0])).click(a[1], Integer.parseInt(a[2]));
                    break;
                case "poll":
                    ((ProgressBar) view.getControl(a[0])).poll();
                    break;
                case "wait":
                    Thread.sleep(Long.parseLong(a[0]));
                    break;
                case "close":
                    view.close();
                    break;
                case "page":
                    // Scans every open page and keeps the last one with that form id; if none
                    // matches, the current page stays.
                    for (IFormView opened : IFormView.PAGES) {
                        view = a[0].equals(opened.getFormShowParameter().getFormId()) ? opened : view;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + args[i]);
            }
            print();
        }
    }

    private static void print() {
        for (IFormView page : IFormView.PAGES) {
            int from = PRINTED.getOrDefault(page, 0);
            for (String line : page.sent.subList(from, page.sent.size())) {
                System.out.println("[" + page.getFormShowParameter().getFormId() + "] " + line);
            }
            PRINTED.put(page, page.sent.size());
        }
    }
}
