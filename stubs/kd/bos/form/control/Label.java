package kd.bos.form.control;

/** Stand-in for the platform: a label. */
public class Label extends Control {
    public void setText(String text) {
        send("setText", text);
    }
}
