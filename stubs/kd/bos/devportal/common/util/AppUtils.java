package kd.bos.devportal.common.util;

/** Stand-in for the platform's permission check: it grants; only a test's own call may deny. */
public class AppUtils {
    public static boolean granted = true;

    public static boolean checkPagePermission(String formId, String permItemId) {
        return granted;
    }
}
