/*
 * SQLiteException subclass that carries only a message string.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

public final class StorageException extends SQLiteException {
    public StorageException(String str) {
        super(str);
    }
}
