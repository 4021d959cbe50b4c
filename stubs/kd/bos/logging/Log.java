package kd.bos.logging;

/** Stand-in for the platform: a log that writes to standard error. */
public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message) {
        System.err.println("INFO " + name + " " + message);
    }

    public void error(Throwable error) {
        System.err.println("ERROR " + name + " " + error);
    }
}
