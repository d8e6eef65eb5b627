/*
 * Persists NewsSlideViewItem objects in the NEWS_SLIDE_VIEW_ITEM table through greenDAO's
 * AbstractDao, keyed by the entity's own string id. createTable and dropTable manage the schema,
 * and bindValues writes the five string fields into a statement. readKey and the readEntity
 * methods read those fields back by position from a cursor. Properties, the CREATE TABLE columns,
 * the bind indices and the cursor offsets all use the same order, with id first.
 */
package cc.pridalio.hduin.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEWS_SLIDE_VIEW_ITEM".
*/
public class NewsSlideViewItemDao extends AbstractDao<NewsSlideViewItem, String> {

    public static final String TABLENAME = "NEWS_SLIDE_VIEW_ITEM";

    /**
     * Properties of entity NewsSlideViewItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag set; it is ordinal 0, so readKey finds it at the first
         * column of the entity's range.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property NewsUrl = new Property(1, String.class, "newsUrl", false, "NEWS_URL");
        public final static Property NewsSort = new Property(2, String.class, "newsSort", false, "NEWS_SORT");
        public final static Property NewsTitle = new Property(3, String.class, "newsTitle", false, "NEWS_TITLE");
        public final static Property NewsImg = new Property(4, String.class, "newsImg", false, "NEWS_IMG");
    }


    public NewsSlideViewItemDao(DaoConfig config) {
        super(config);
    }
    
    public NewsSlideViewItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an insert whose id is null fails, and a second row
        // with the same id conflicts with the existing one.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS_SLIDE_VIEW_ITEM' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "'NEWS_URL' TEXT," + // 1: newsUrl
                "'NEWS_SORT' TEXT," + // 2: newsSort
                "'NEWS_TITLE' TEXT," + // 3: newsTitle
                "'NEWS_IMG' TEXT);"); // 4: newsImg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_SLIDE_VIEW_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsSlideViewItem entity) {
        // Reset all parameters to NULL first, so a null field below does not keep the value bound
        // for the previous entity.
        stmt.clearBindings();
 
        // Indices are ordinal plus one, running from id at 1 to newsImg at 5. A null id leaves
        // parameter 1 NULL, which the NOT NULL key column rejects.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String newsUrl = entity.getNewsUrl();
        if (newsUrl != null) {
            stmt.bindString(2, newsUrl);
        }
 
        String newsSort = entity.getNewsSort();
        if (newsSort != null) {
            stmt.bindString(3, newsSort);
        }
 
        String newsTitle = entity.getNewsTitle();
        if (newsTitle != null) {
            stmt.bindString(4, newsTitle);
        }
 
        String newsImg = entity.getNewsImg();
        if (newsImg != null) {
            stmt.bindString(5, newsImg);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so the key can be obtained without building the
        // whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsSlideViewItem readEntity(Cursor cursor, int offset) {
        // With offset 0, id is column 0 and newsImg column 4; a nonzero offset shifts all five by
        // the same amount.
        NewsSlideViewItem entity = new NewsSlideViewItem(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // newsUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // newsSort
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // newsTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // newsImg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsSlideViewItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNewsUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNewsSort(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNewsTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNewsImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NewsSlideViewItem entity, long rowId) {
        // The key is the id the caller set, not SQLite's rowId, so the rowId argument is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewsSlideViewItem entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
