package kd.bos.db;

import java.sql.ResultSet;

/** Stand-in for the platform: reads a query's result. */
public interface ResultSetHandler<T> {
    T handle(ResultSet resultSet) throws Exception;
}
