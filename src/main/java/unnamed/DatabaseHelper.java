/*
 * SQLiteOpenHelper subclass that opens the database file and defines its schema. onCreate builds
 * the seven tables in a new file. When the file's stored version is below 107, onUpgrade drops
 * every table and then calls onCreate to build them again.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the transit database, file "data", creating the seven tables that the app reads. The app
 * never writes these tables: their rows come with the data.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public int version;

    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares 107 with the version stored in the file, so raising it makes
        // the next open run onUpgrade. The null factory gives default cursors.
        super(context, "data", null, 107);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Leoforeia (_id INTEGER PRIMARY KEY, lineId INTEGER, Grammi TEXT, Dromologio TEXT, type INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Staseis (_id INTEGER PRIMARY KEY, realId INTEGER, intId INTEGER, name TEXT, lat REAL, lon REAL, type INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Dromologia (lineId INTEGER, direction INTEGER, realId INTEGER, pos INTEGER)");
        db.execSQL("CREATE TABLE Times (_id INTEGER PRIMARY KEY, lineId INTEGER, day TEXT, direction INTEGER, minutes TEXT)");
        db.execSQL("CREATE TABLE SearchTemp (_id INTEGER, Data1 TEXT, Data2 TEXT, Type INTEGER)");
        db.execSQL("CREATE TABLE Routes (routeId INTEGER, lineId INTEGER)");
        db.execSQL("CREATE TABLE MapLines (lineId INTEGER, direction INTEGER, coords TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped, so all existing rows are lost. IF EXISTS lets this run on a file
        // that lacks some of the tables.
        for (String table : new String[]{"Leoforeia", "Staseis", "Dromologia", "Times", "SearchTemp", "Routes", "MapLines"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // SQLiteOpenHelper runs onUpgrade in a transaction, so the tables are rebuilt empty before
        // the new version is recorded.
        onCreate(db);
    }
}
