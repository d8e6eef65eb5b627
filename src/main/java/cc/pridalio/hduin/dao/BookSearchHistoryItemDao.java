/*
 * Maps BookSearchHistoryItem to its table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, and bindValues turns an entity into the parameters of a prepared
 * insert or update. readKey and the two readEntity methods build or refill entities from a cursor
 * row. Column positions 0 (_id) and 1 (TITLE) are shared by Properties, the CREATE TABLE text,
 * bindValues (as parameters 1 and 2) and the readers, so they must change together. After an
 * insert, updateKeyAfterInsert gives the entity its new row id, which getKey then returns.
 */
package cc.pridalio.hduin.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_SEARCH_HISTORY_ITEM".
*/
public class BookSearchHistoryItemDao extends AbstractDao<BookSearchHistoryItem, Long> {

    public static final String TABLENAME = "BOOK_SEARCH_HISTORY_ITEM";

    /**
     * Properties of entity BookSearchHistoryItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks this as the primary key; ordinal 0 matches offset + 0 in
         * readKey and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }


    public BookSearchHistoryItemDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BOOK_SEARCH_HISTORY_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TITLE' TEXT);"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOOK_SEARCH_HISTORY_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BookSearchHistoryItem entity) {
        // The statement is reused, so clearing first is what makes a skipped null field bind as
        // NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, and the AUTOINCREMENT key column then takes the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookSearchHistoryItem readEntity(Cursor cursor, int offset) {
        BookSearchHistoryItem entity = new BookSearchHistoryItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookSearchHistoryItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BookSearchHistoryItem entity, long rowId) {
        // rowId is the id SQLite assigned; storing it lets a later update or delete of this object
        // find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookSearchHistoryItem entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
