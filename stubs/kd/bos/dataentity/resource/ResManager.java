package kd.bos.dataentity.resource;

/** Stand-in for the platform: resources hold only the default language, so the text is returned. */
public class ResManager {
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
