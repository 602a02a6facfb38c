// Stand-in for the platform's save service: updates the row with the object's id, or inserts it.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;

public class SaveServiceHelper {

    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            MainEntityType type = object.getDataEntityType();
            List<String> columns = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, Object> entry : object.getValues().entrySet()) {
                if (!"id".equals(entry.getKey())) {
                    columns.add(type.getColumn(entry.getKey()));
                    Object value = entry.getValue();
                    values.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
            }
            values.add(object.getPkValue());
            boolean exists = DB.query(DBRoute.of("scm"), "select 1 from " + type.getTableName() + " where fid = ?",
                    new Object[]{object.getPkValue()}, rs -> rs.next());
            String sql = exists
                    ? "update " + type.getTableName() + " set " + String.join(" = ?, ", columns) + " = ? where fid = ?"
                    : "insert into " + type.getTableName() + "(" + String.join(",", columns) + ",fid) values("
                    + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
            DB.executeBatch(DBRoute.of("scm"), sql, Collections.singletonList(values.toArray()));
        }
    }
}
