// Stand-in for the platform's data loader: reads entity rows from their table by the rules of MainEntityType.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select * from " + type.getTableName() + " where 1 = 1");
        for (QFilter filter : filters) {
            sql.append(" and ").append(filter.toSql(params));
        }
        return DB.query(DBRoute.of("scm"), sql.toString(), params.toArray(), rs -> {
            List<DynamicObject> rows = new ArrayList<>();
            while (rs.next()) {
                DynamicObject row = new DynamicObject(type);
                for (String property : ("id," + selectProperties).split(",")) {
                    String column = type.getColumn(property);
                    if (!type.isReference(property)) {
                        row.set(property, rs.getObject(column));
                    } else if (rs.getLong(column) != 0) {
                        DynamicObject reference = new DynamicObject(null);
                        reference.set("id", rs.getLong(column));
                        row.set(property, reference);
                    } else {
                        row.set(property, null);
                    }
                }
                rows.add(row);
            }
            return rows.toArray(new DynamicObject[0]);
        });
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        String properties = String.join(",", EntityMetadataCache.getDataEntityType(entityName).getProperties());
        DynamicObject[] rows = load(entityName, properties, new QFilter[]{new QFilter("id", "=", pk)});
        if (rows.length == 0) {
            throw new IllegalStateException("No " + entityName + " with id " + pk);
        }
        return rows[0];
    }
}
