/*
 * Builds, for one open SQLiteDatabase, a greenDAO DAO for each of seven tables and registers each
 * under its entity class. That registration lets the generic calls inherited from
 * AbstractDaoSession find the right DAO from an entity's class. The constructor does all the work
 * and the getters only hand out what it made, with every DAO sharing the one database handle.
 * Adding a table means repeating the same steps: config, identity scope, DAO construction and
 * registration, plus a field and a getter.
 */
package cc.pridalio.hduin.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAOs of one open database. Entities are not cached (no identity scope): every query reads
 * fresh rows, so lists loaded on different threads never share one object.
 */
public class DaoSession extends AbstractDaoSession {

    private final SelectLessonItemDao selectLessonItemDao;
    private final GroupLatestItemDao groupLatestItemDao;
    private final MyCourseItemDao myCourseItemDao;
    private final SchoolTimeItemDao schoolTimeItemDao;
    private final NewsListItemDao newsListItemDao;
    private final NewsSlideViewItemDao newsSlideViewItemDao;
    private final NewsSortItemDao newsSortItemDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        // DaoConfig takes the table and column details from the DAO class itself, so each DAO
        // needs its own config.
        DaoConfig selectLessonItemDaoConfig = new DaoConfig(db, SelectLessonItemDao.class);
        // The scope is set before the DAO is constructed, since the DAO takes its scope from the
        // config at that point.
        selectLessonItemDaoConfig.initIdentityScope(IdentityScopeType.None);
        selectLessonItemDao = new SelectLessonItemDao(selectLessonItemDaoConfig, this);
        // Registering by entity class is what routes a SelectLessonItem passed to a session-level
        // call such as insert to this DAO.
        registerDao(SelectLessonItem.class, selectLessonItemDao);
        DaoConfig groupLatestItemDaoConfig = new DaoConfig(db, GroupLatestItemDao.class);
        groupLatestItemDaoConfig.initIdentityScope(IdentityScopeType.None);
        groupLatestItemDao = new GroupLatestItemDao(groupLatestItemDaoConfig, this);
        registerDao(GroupLatestItem.class, groupLatestItemDao);
        DaoConfig myCourseItemDaoConfig = new DaoConfig(db, MyCourseItemDao.class);
        myCourseItemDaoConfig.initIdentityScope(IdentityScopeType.None);
        myCourseItemDao = new MyCourseItemDao(myCourseItemDaoConfig, this);
        registerDao(MyCourseItem.class, myCourseItemDao);
        DaoConfig schoolTimeItemDaoConfig = new DaoConfig(db, SchoolTimeItemDao.class);
        schoolTimeItemDaoConfig.initIdentityScope(IdentityScopeType.None);
        schoolTimeItemDao = new SchoolTimeItemDao(schoolTimeItemDaoConfig, this);
        registerDao(SchoolTimeItem.class, schoolTimeItemDao);
        DaoConfig newsListItemDaoConfig = new DaoConfig(db, NewsListItemDao.class);
        newsListItemDaoConfig.initIdentityScope(IdentityScopeType.None);
        newsListItemDao = new NewsListItemDao(newsListItemDaoConfig, this);
        registerDao(NewsListItem.class, newsListItemDao);
        DaoConfig newsSlideViewItemDaoConfig = new DaoConfig(db, NewsSlideViewItemDao.class);
        newsSlideViewItemDaoConfig.initIdentityScope(IdentityScopeType.None);
        newsSlideViewItemDao = new NewsSlideViewItemDao(newsSlideViewItemDaoConfig, this);
        registerDao(NewsSlideViewItem.class, newsSlideViewItemDao);
        DaoConfig newsSortItemDaoConfig = new DaoConfig(db, NewsSortItemDao.class);
        newsSortItemDaoConfig.initIdentityScope(IdentityScopeType.None);
        newsSortItemDao = new NewsSortItemDao(newsSortItemDaoConfig, this);
        registerDao(NewsSortItem.class, newsSortItemDao);
    }

    /**
     * Each getter returns the one instance the constructor made, on every call.
     */
    public SelectLessonItemDao getSelectLessonItemDao() {
        return selectLessonItemDao;
    }

    public GroupLatestItemDao getGroupLatestItemDao() {
        return groupLatestItemDao;
    }

    public MyCourseItemDao getMyCourseItemDao() {
        return myCourseItemDao;
    }

    public SchoolTimeItemDao getSchoolTimeItemDao() {
        return schoolTimeItemDao;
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
