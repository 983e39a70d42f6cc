// Stand-in for the helios storage accessor of Baidu's security SDK (mshield), not served by any registry: access to an id storage.
package storage;

import idstore.IdStorage;

public final class StorageAccessor {
    public final IdStorage storage;

    public StorageAccessor(IdStorage storage) {
        this.storage = storage;
    }
}
