package cc.pridalio.hduin.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAOs of one open database. Entities are not cached (no identity scope): every query reads
 * fresh rows, so lists loaded on different threads never share one object.
 */
public class DaoSession extends AbstractDaoSession {

    private final SelectLessonItemDao selectLessonItemDao;
    private final NewsListItemDao newsListItemDao;
    private final NewsSlideViewItemDao newsSlideViewItemDao;
    private final NewsSortItemDao newsSortItemDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        DaoConfig selectLessonItemDaoConfig = new DaoConfig(db, SelectLessonItemDao.class);
        selectLessonItemDaoConfig.initIdentityScope(IdentityScopeType.None);
        selectLessonItemDao = new SelectLessonItemDao(selectLessonItemDaoConfig, this);
        registerDao(SelectLessonItem.class, selectLessonItemDao);

        newsListItemDao = new NewsListItemDao(config(db, NewsListItemDao.class), this);
        registerDao(NewsListItem.class, newsListItemDao);
        newsSlideViewItemDao = new NewsSlideViewItemDao(config(db, NewsSlideViewItemDao.class), this);
        registerDao(NewsSlideViewItem.class, newsSlideViewItemDao);
        newsSortItemDao = new NewsSortItemDao(config(db, NewsSortItemDao.class), this);
        registerDao(NewsSortItem.class, newsSortItemDao);
    }

    private static DaoConfig config(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        config.initIdentityScope(IdentityScopeType.None);
        return config;
    }

    public SelectLessonItemDao getSelectLessonItemDao() {
        return selectLessonItemDao;
    }

    public NewsListItemDao getNewsListItemDao() {
        return newsListItemDao;
    }

    public NewsSlideViewItemDao getNewsSlideViewItemDao() {
        return newsSlideViewItemDao;
    }

    public NewsSortItemDao getNewsSortItemDao() {
        return newsSortItemDao;
    }

}
