package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in for the platform: loads one row of the entity by its id. */
public class BusinessDataServiceHelper {
    public static DynamicObject loadSingleFromCache(Object id, String entity) {
        return QueryServiceHelper.queryOne(entity, "*", new QFilter[] { new QFilter("id", "=", id) });
    }
}
