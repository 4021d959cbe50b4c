package kd.bos.context;

/** Stand-in for the platform: the signed-in user, whose id comes from the system property bos.user.id. */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return Long.parseLong(System.getProperty("bos.user.id", "1"));
    }
}
