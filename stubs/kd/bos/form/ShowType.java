package kd.bos.form;

/** Stand-in for the platform: how a page is shown. */
public enum ShowType {
    Modal, NewWindow, MainNewTabPage
}
