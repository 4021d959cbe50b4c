package kd.bos.servicehelper;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.dataentity.SqlParameter;
import kd.bos.orm.query.QFilter;

/** Stand-in for the platform: reads the table or view named by the entity, fields as columns. */
public class QueryServiceHelper {
    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        List<String> where = new ArrayList<>();
        SqlParameter[] params = new SqlParameter[filters.length];
        for (int i = 0; i < filters.length; i++) {
            where.add(filters[i].toSql());
            params[i] = new SqlParameter(null, 0, filters[i].getValue());
        }
        // Entity and fields go into the SQL as raw table and column names, where the platform maps
        // them through entity metadata.
        String sql = "select " + fields + " from " + entity + " where " + String.join(" and ", where);
        return DB.query(DBRoute.meta, sql, params, resultSet -> {
            if (!resultSet.next()) {
                return null;
            }
            DynamicObject row = new DynamicObject();
            ResultSetMetaData columns = resultSet.getMetaData();
            for (int i = 1; i <= columns.getColumnCount(); i++) {
                row.put(columns.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
            }
            return row;
        });
    }
}
