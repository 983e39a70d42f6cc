// Stand-in for LitePal's org.litepal.FluentQuery (LitePal ORM library, not served by any
// registry): the query LitePal.where(...) builds; find(Class) runs it.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, LitePal.selection(conditions), LitePal.selectionArgs(conditions));
    }
}
