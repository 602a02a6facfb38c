// Stand-in for the platform's entity metadata: entity E is table t_E, property p is column fp,
// and a column f<p>id other than fid holds a reference p.
package kd.bos.entity;

import java.sql.ResultSetMetaData;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class MainEntityType {

    private final String name;
    private final Map<String, String> columns = new LinkedHashMap<>();

    public MainEntityType(String name) {
        this.name = name;
        DB.query(DBRoute.of("scm"), "select * from " + getTableName() + " where 1 = 0", rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                String column = meta.getColumnLabel(i).toLowerCase(Locale.ROOT);
                boolean reference = column.endsWith("id") && !"fid".equals(column);
                columns.put(column.substring(1, column.length() - (reference ? 2 : 0)), column);
            }
            return null;
        });
    }

    public String getTableName() {
        return "t_" + name;
    }

    public Set<String> getProperties() {
        return columns.keySet();
    }

    public String getColumn(String property) {
        return columns.get(property);
    }

    public boolean isReference(String property) {
        return !("f" + property).equals(columns.get(property));
    }
}
