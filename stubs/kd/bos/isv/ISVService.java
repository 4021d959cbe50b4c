package kd.bos.isv;

import java.util.function.Supplier;

/**
 * Stand-in for the platform's developer identity service. The developer qualification stays in force: it holds
 * no developer id, and only a test's own call may set the source to give one or to throw.
 */
public class ISVService {
    public static Supplier<ISVInfo> source = () -> new ISVInfo(null);

    public static ISVInfo getISVInfo() {
        return source.get();
    }
}
