package kd.bos.form.control;

import kd.bos.form.IFormView;

/** Stand-in for the platform: a control of a page, made from the page's definition. */
public class Control {
    private String key;
    private IFormView view;

    public void bind(String key, IFormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    /** Records what this control sends to the client. */
    protected void send(String what, Object value) {
        view.send(what + " " + key + " " + value);
    }
}
