/*
 * Persists NewsSortItem objects in NEWS_SORT_ITEM through greenDAO's AbstractDao, keyed by
 * sortName. bindValues and the readEntity methods translate between the Boolean isPressed field
 * and an INTEGER column. readKey, getKey and updateKeyAfterInsert all return the entity's sortName
 * rather than a generated id.
 */
package cc.pridalio.hduin.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEWS_SORT_ITEM".
*/
public class NewsSortItemDao extends AbstractDao<NewsSortItem, String> {

    public static final String TABLENAME = "NEWS_SORT_ITEM";

    /**
     * Properties of entity NewsSortItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * SortName is ordinal 0 and the only property flagged as primary key.
         */
        public final static Property SortName = new Property(0, String.class, "sortName", true, "SORT_NAME");
        public final static Property IsPressed = new Property(1, Boolean.class, "isPressed", false, "IS_PRESSED");
    }


    public NewsSortItemDao(DaoConfig config) {
        super(config);
    }
    
    public NewsSortItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SORT_NAME is TEXT PRIMARY KEY NOT NULL, so each category name appears once and a null
        // name cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "'NEWS_SORT_ITEM' (" +
                "'SORT_NAME' TEXT PRIMARY KEY NOT NULL ," + // 0: sortName
                "'IS_PRESSED' INTEGER);"); // 1: isPressed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWS_SORT_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsSortItem entity) {
        // Resets all parameters to NULL, so fields skipped below do not keep values from the
        // previous entity.
        stmt.clearBindings();
 
        String sortName = entity.getSortName();
        if (sortName != null) {
            stmt.bindString(1, sortName);
        }
 
        Boolean isPressed = entity.getIsPressed();
        if (isPressed != null) {
            // The Boolean is stored as 1 for true and 0 for false; a null flag is not bound and
            // stays NULL.
            stmt.bindLong(2, isPressed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsSortItem readEntity(Cursor cursor, int offset) {
        // Reading reverses that encoding with getShort != 0: 1 gives true, 0 gives false, any
        // other nonzero value also gives true, and NULL gives null.
        NewsSortItem entity = new NewsSortItem(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sortName
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0 // isPressed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsSortItem entity, int offset) {
        entity.setSortName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsPressed(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NewsSortItem entity, long rowId) {
        // The key is the caller-supplied sortName, so the rowId is ignored.
        return entity.getSortName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewsSortItem entity) {
        return entity != null ? entity.getSortName() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
