// A stand-in for the LitePal ORM, written from the app's calls: the query object returned by
// LitePal.where(...). The clause keeps its ? placeholders and the arguments are bound, never
// concatenated.
package org.litepal;

import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** All matching rows (an empty list if none). */
    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions, null);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = LitePal.query(modelClass, conditions, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
