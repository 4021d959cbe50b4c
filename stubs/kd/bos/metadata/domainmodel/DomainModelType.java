package kd.bos.metadata.domainmodel;

/** Stand-in for the platform: the version of its domain models. */
public class DomainModelType {
    public static String getVersion() {
        return "1";
    }
}
