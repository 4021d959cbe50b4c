package kd.bos.ext.form.control;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.control.Control;

/** Stand-in for the platform: a custom control; its data goes to the client as JSON. */
public class CustomControl extends Control {
    public void setData(Object data) {
        send("setData", SerializationUtils.toJsonString(data));
    }
}
