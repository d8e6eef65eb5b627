/*
 * Reads stored lessons from the per-student database, filtered by category and star and always
 * ordered by select code, and writes edited rows back. Both public reads go through one private
 * query builder. load opens the database of the student it is given, while the other methods use
 * the one opened at construction.
 */
package cc.pridalio.hduin.view.box.selectlesson

import android.content.Context
import cc.pridalio.hduin.dao.SelectLessonItem
import cc.pridalio.hduin.dao.SelectLessonItemDao
import cc.pridalio.hduin.util.AppDatabase
import de.greenrobot.dao.query.QueryBuilder

/**
 * The lessons stored in a student's database (AppDatabase), read the way the pages list them: by
 * category, or "collection" for the starred lessons of every category.
 */
class LessonDao(private val context: Context, staffId: String) {
    val dao: SelectLessonItemDao = AppDatabase.getInstance(context, staffId).selectLessonItemDao

    /** Every lesson stored for [staffId]; [collected] keeps only the starred ones. */
    fun load(staffId: String, collected: Boolean): List<SelectLessonItem> =
            query(AppDatabase.getInstance(context, staffId).selectLessonItemDao, null, collected)

    /** The stored lessons of [category]; [collected] keeps only the starred ones. */
    fun getLessons(category: String, collected: Boolean): List<SelectLessonItem> = query(dao, category, collected)

    fun queryBuilder(): QueryBuilder<SelectLessonItem> = dao.queryBuilder()

    fun update(item: SelectLessonItem) = dao.update(item)

    private fun query(dao: SelectLessonItemDao, category: String?, collected: Boolean): List<SelectLessonItem> {
        val builder = dao.queryBuilder()
        // "collection" is not a stored category, so it drops the category filter and turns the
        // star filter on instead. A null category, passed by load, lists every category.
        if (category != null && category != "collection") builder.where(SelectLessonItemDao.Properties.Category.eq(category))
        if (collected || category == "collection") builder.where(SelectLessonItemDao.Properties.Collected.eq(true))
        return builder.orderAsc(SelectLessonItemDao.Properties.SelectCode).list()
    }
}
