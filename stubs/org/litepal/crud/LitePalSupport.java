// Stand-in for LitePal's org.litepal.crud.LitePalSupport (LitePal ORM library, not served by any
// registry): the base of entity classes. save() inserts the row, or updates it once it has an id.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    // transient: not a column, and Gson leaves it out of the JSON of the entities.
    transient long baseObjId;

    public boolean save() {
        try {
            LitePal.store(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
