package kd.bos.dataentity.entity;

/** Stand-in for the platform: a text in the current language. */
public class LocaleString {
    private final String text;

    public LocaleString(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
