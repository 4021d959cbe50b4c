package kd.bos.form;

/** Stand-in for the platform: sends client actions. */
public interface IClientViewProxy {
    void addAction(String name, Object value);
}
