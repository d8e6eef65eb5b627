/*
 * Opens one student's SQLite file through greenDAO and hands out its DAOs: getInstance keeps a
 * single AppDatabase and replaces it when the staff ID or application context changes, the
 * constructor opens the file with OpenHelper and builds a DaoSession on it, and most getters read
 * DAOs from that session. The book search history DAO is built on its own DaoConfig over the same
 * database.
 */
package cc.pridalio.hduin.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.pridalio.hduin.dao.BookSearchHistoryItemDao;
import cc.pridalio.hduin.dao.DaoSession;
import cc.pridalio.hduin.dao.GroupLatestItemDao;
import cc.pridalio.hduin.dao.MyCourseItemDao;
import cc.pridalio.hduin.dao.NewsListItemDao;
import cc.pridalio.hduin.dao.NewsSlideViewItemDao;
import cc.pridalio.hduin.dao.NewsSortItemDao;
import cc.pridalio.hduin.dao.SchoolTimeItemDao;
import cc.pridalio.hduin.dao.SelectLessonItemDao;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * The database of one student: a SQLite file per staff ID ("hduin_<staffId>.db"), so that users
 * signing in on the same phone never see each other's rows. One instance is kept, for the staff ID
 * asked last.
 */
public class AppDatabase {
    /**
     * Raising this number makes OpenHelper.onUpgrade drop every table and create it again, so
     * stored rows are lost on upgrade.
     */
    private static final int VERSION = 3;

    private static AppDatabase instance;

    private final Context context;
    private final String staffId;
    private final DaoSession session;
    private final BookSearchHistoryItemDao bookSearchHistoryItemDao;

    private AppDatabase(Context context, String staffId) {
        this.context = context;
        this.staffId = staffId;
        // getWritableDatabase opens the file here, creating it with onCreate or rebuilding it with
        // onUpgrade as the stored version requires.
        SQLiteDatabase db = new OpenHelper(context, "hduin_" + staffId + ".db").getWritableDatabase();
        this.session = new DaoSession(db);
        this.bookSearchHistoryItemDao = new BookSearchHistoryItemDao(new DaoConfig(db, BookSearchHistoryItemDao.class));
    }

    public static synchronized AppDatabase getInstance(Context context, String staffId) {
        // Only the application context is kept, so the shared instance does not hold an activity.
        Context app = context.getApplicationContext();
        // Switching to another staff ID builds a new instance on that student's file; asking again
        // for the first ID later opens it afresh.
        if (instance == null || instance.context != app || !instance.staffId.equals(staffId)) {
            instance = new AppDatabase(app, staffId);
        }
        return instance;
    }

    public SelectLessonItemDao getSelectLessonItemDao() {
        return session.getSelectLessonItemDao();
    }

    public BookSearchHistoryItemDao getBookSearchHistoryItemDao() {
        return bookSearchHistoryItemDao;
    }

    public GroupLatestItemDao getGroupLatestItemDao() {
        return session.getGroupLatestItemDao();
    }

    public MyCourseItemDao getMyCourseItemDao() {
        return session.getMyCourseItemDao();
    }

    public SchoolTimeItemDao getSchoolTimeItemDao() {
        return session.getSchoolTimeItemDao();
    }

    /** Creates the tables in a new file; an older version is dropped and made again. */
    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The true argument makes greenDAO's createTable skip tables that already exist.
            SelectLessonItemDao.createTable(db, true);
            BookSearchHistoryItemDao.createTable(db, true);
            GroupLatestItemDao.createTable(db, true);
            MyCourseItemDao.createTable(db, true);
            SchoolTimeItemDao.createTable(db, true);
            NewsListItemDao.createTable(db, true);
            NewsSlideViewItemDao.createTable(db, true);
            NewsSortItemDao.createTable(db, true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // dropTable with true ignores tables that are missing, so this step works whatever the
            // old version held.
            SelectLessonItemDao.dropTable(db, true);
            BookSearchHistoryItemDao.dropTable(db, true);
            GroupLatestItemDao.dropTable(db, true);
            MyCourseItemDao.dropTable(db, true);
            SchoolTimeItemDao.dropTable(db, true);
            NewsListItemDao.dropTable(db, true);
            NewsSlideViewItemDao.dropTable(db, true);
            NewsSortItemDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
