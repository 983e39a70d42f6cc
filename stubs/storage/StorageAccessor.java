// Stand-in for the helios storage accessor of Baidu's security SDK (mshield), not served by any registry: made on an id storage, which it does not keep.
package storage;

import idstore.IdStorage;

public final class StorageAccessor {
    public StorageAccessor(IdStorage storage) {
    }
}
