package kd.bos.form.control.events;

/** Stand-in for the platform: listens to a progress bar's polls. */
public interface ProgresssListener {
    void onProgress(ProgressEvent e);
}
