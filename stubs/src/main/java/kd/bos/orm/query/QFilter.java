// Stand-in for the platform's query filter: property p is column fp, compared with the operator as written.
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /** Returns the SQL condition and adds its values to params. */
    public String toSql(List<Object> params) {
        if (value instanceof Collection) {
            Collection<?> values = (Collection<?>) value;
            params.addAll(values);
            return "f" + property + " " + cp + " (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
        }
        params.add(value);
        return "f" + property + " " + cp + " ?";
    }
}
