package kd.bos.exception;

/** Stand-in for the platform: its unchecked exception. */
public class KDException extends RuntimeException {
    public KDException(String message) {
        super(message);
    }
}
