package cc.pridalio.hduin.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.pridalio.hduin.dao.BookSearchHistoryItemDao;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * The local database of one user (a file per staffId), holding the library search history.
 */
public final class DB {
    private static final int VERSION = 1;
    private static DB instance;

    private final Context context;
    private final String staffId;
    private final BookSearchHistoryItemDao bookSearchHistoryItemDao;

    private DB(Context context, String staffId) {
        this.context = context;
        this.staffId = staffId;
        SQLiteDatabase db = new SQLiteOpenHelper(context, "hduin-" + staffId + ".db", null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                BookSearchHistoryItemDao.createTable(db, false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                BookSearchHistoryItemDao.dropTable(db, true);
                onCreate(db);
            }
        }.getWritableDatabase();
        bookSearchHistoryItemDao = new BookSearchHistoryItemDao(new DaoConfig(db, BookSearchHistoryItemDao.class));
    }

    /** The database of the user with this staffId; the last one opened is kept. */
    public static synchronized DB getInstance(Context context, String staffId) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app || !instance.staffId.equals(staffId)) {
            instance = new DB(app, staffId);
        }
        return instance;
    }

    public BookSearchHistoryItemDao getBookSearchHistoryItemDao() {
        return bookSearchHistoryItemDao;
    }
}
