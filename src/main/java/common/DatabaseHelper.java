/*
 * Creates and versions the app's SQLite database, which holds a single banner table of image and
 * link text rows; an upgrade drops that table and builds it again.
 */
package common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


    public static final String DATABASE_NAME = "cn.edu.valnonex.cloud.course";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade once, on the next open of an
     * existing database file.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_BANNER_TABLE = "CREATE TABLE banner (" +
                "id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                "img TEXT,"+
                "url TEXT)";

        // SQL errors are printed and swallowed, so a failed create leaves the database without the
        // table rather than stopping the open.
        try {
            db.execSQL(CREATE_BANNER_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String sql = "drop table banner";
            db.execSQL(sql);
            // Recreating after the drop means every stored banner row is lost on each version
            // change.
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
