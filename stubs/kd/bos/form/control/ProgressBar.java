package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

/** Stand-in for the platform: a progress bar; the client polls its listeners while it is started. */
public class ProgressBar extends Control {
    private final List<ProgresssListener> listeners = new ArrayList<>();
    private boolean started;

    public void addProgressListener(ProgresssListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        send("start", "");
    }

    public void stop() {
        started = false;
        send("stop", "");
    }

    public void setPercent(int percent) {
        send("setPercent", percent);
    }

    public void poll() {
        // This runs only when called; on the platform the client calls back on its own while the
        // bar is started.
        ProgressEvent event = new ProgressEvent(this);
        for (int i = 0; started && i < listeners.size(); i++) {
            listeners.get(i).onProgress(event);
        }
        if (event.getProgress() != null) {
            send("progress", event.getProgress());
        }
    }
}
