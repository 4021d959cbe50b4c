package kd.bos.form.control.events;

import java.util.EventObject;

/** Stand-in for the platform: a progress bar's poll, answered with a progress. */
public class ProgressEvent extends EventObject {
    private Integer progress;

    public ProgressEvent(Object source) {
        super(source);
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
