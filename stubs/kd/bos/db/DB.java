package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.SqlParameter;
import kd.bos.exception.KDException;

/**
 * Stand-in for the platform: JDBC on H2 at the URL of the system property bos.db.url (by default in memory).
 * On first connect it applies the platform's schema and the app's own, then opens the URL itself, so that
 * an INIT=RUNSCRIPT in it loads the user's data on top.
 */
public class DB {
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());
    private static Connection connection;

    /**
     * The table name is ignored in this stub: every table draws from one counter, seeded with the
     * clock in milliseconds.
     */
    public static long genLongId(String table) {
        return IDS.incrementAndGet();
    }

    public static synchronized <T> T query(DBRoute route, String sql, SqlParameter[] params, ResultSetHandler<T> handler) {
        Object[] values = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            values[i] = params[i].getValue();
        }
        try (PreparedStatement statement = prepare(sql, values)) {
            return handler.handle(statement.executeQuery());
        } catch (Exception e) {
            throw new KDException(e.toString());
        }
    }

    public static synchronized int execute(DBRoute route, String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        } catch (Exception e) {
            throw new KDException(e.toString());
        }
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws Exception {
        if (connection == null) {
            String url = System.getProperty("bos.db.url", "jdbc:h2:mem:bos;DB_CLOSE_DELAY=-1");
            Connection schema = DriverManager.getConnection(url.split(";INIT=")[0]);
            schema.createStatement().execute("RUNSCRIPT FROM 'classpath:/bos-schema.sql'");
            schema.createStatement().execute("RUNSCRIPT FROM 'classpath:/modelasset-schema.sql'");
            connection = url.contains(";INIT=") ? DriverManager.getConnection(url) : schema;
        }
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }
}
