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

    public DaoSession(SQLiteDatabase db) {
        super(db);
        DaoConfig selectLessonItemDaoConfig = new DaoConfig(db, SelectLessonItemDao.class);
        selectLessonItemDaoConfig.initIdentityScope(IdentityScopeType.None);
        selectLessonItemDao = new SelectLessonItemDao(selectLessonItemDaoConfig, this);
        registerDao(SelectLessonItem.class, selectLessonItemDao);
    }

    public SelectLessonItemDao getSelectLessonItemDao() {
        return selectLessonItemDao;
    }

}
