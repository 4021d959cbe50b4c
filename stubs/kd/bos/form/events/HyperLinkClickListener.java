package kd.bos.form.events;

/** Stand-in for the platform: listens to a grid's hyperlink clicks. */
public interface HyperLinkClickListener {
    void hyperLinkClick(HyperLinkClickEvent evt);
}
