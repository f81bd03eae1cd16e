// A stand-in for the LitePal ORM, written from the app's calls: the base class of the app's
// entities. Row I/O is done by LitePal; after a save the row id is in baseObjId and in the model's
// own "id" field (long, int, Long or Integer), if it declares one.
package org.litepal;

public class LitePalSupport {
    /** Row id of this object, 0 while unsaved. Not a column. */
    protected long baseObjId;

    /** Updates this object's row if it was saved or has an id, else inserts a new one. */
    public boolean save() {
        return LitePal.save(this);
    }

    /** Updates every row matching the where clause (with ? arguments), or inserts if none match. */
    public boolean saveOrUpdate(String... conditions) {
        return LitePal.saveOrUpdate(this, conditions);
    }

    /** Deletes this object's row; afterwards it counts as unsaved (id 0). Returns rows deleted. */
    public int delete() {
        return LitePal.delete(this);
    }
}
