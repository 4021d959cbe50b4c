package kd.bos.isv;

/** Stand-in for the platform: whether the current thread may read the user's developer identity. */
public class IsvParamCache {
    private static final ThreadLocal<Boolean> PARAM = new ThreadLocal<>();

    public static void setIsvParam(boolean allowed) {
        PARAM.set(allowed);
    }

    public static void remove() {
        PARAM.remove();
    }
}
