package kd.bos.db;

/** Stand-in for the platform: a database route; every route reaches the one H2 database. */
public class DBRoute {
    public static final DBRoute meta = new DBRoute();
}
