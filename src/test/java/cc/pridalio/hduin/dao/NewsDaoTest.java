/*
 * Checks the DAO session over an in-memory SQLite database. Both news tables are created, two
 * items with different dates and one sort are written, then the items are read back ordered by
 * date descending, and the sort is loaded by its name with its pressed flag intact.
 */
package cc.pridalio.hduin.dao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** The news tables of the session: items keep their dates and read back newest first; a sort keeps its state. */
@RunWith(RobolectricTestRunner.class)
public class NewsDaoTest {
    @Test
    public void newsItemsAndSortsRoundTrip() {
        // A database created with a null path lives only in memory, so every run starts with empty
        // tables.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        NewsListItemDao.createTable(db, false);
        NewsSortItemDao.createTable(db, false);
        DaoSession session = new DaoSession(db);
        NewsListItemDao news = session.getNewsListItemDao();
        // The dates are 1 000 ms and 2 000 ms, so descending order must put n2 first and n1
        // second; n1 has no image URL, so a null field must round-trip.
        news.insert(new NewsListItem("n1", "旧闻", "校园", 1, null, new Date(1_000L)));
        news.insert(new NewsListItem("n2", "新闻", "校园", 2, "http://content.hduin.example/c.png", new Date(2_000L)));
        // The sort is keyed by its name, which load uses below to read it back.
        session.getNewsSortItemDao().insertOrReplace(new NewsSortItem("校园", true));

        List<NewsListItem> all = news.queryBuilder().orderDesc(NewsListItemDao.Properties.NewsDate).list();
        assertEquals("新闻", all.get(0).getNewsTitle());
        assertEquals(new Date(1_000L), all.get(1).getNewsDate());
        assertEquals(Boolean.TRUE, session.getNewsSortItemDao().load("校园").getIsPressed());
    }
}
