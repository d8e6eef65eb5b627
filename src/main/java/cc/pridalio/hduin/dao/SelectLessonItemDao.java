/*
 * Maps SelectLessonItem entities to rows of the SELECT_LESSON_ITEM SQLite table through greenDAO's
 * AbstractDao, keyed by the String selectCode. createTable and dropTable manage the schema,
 * bindValues writes an entity into a prepared statement, and readKey plus the two readEntity
 * methods read a cursor row back. The base class calls these hooks, and all of them rely on the
 * column order 0 to 8 declared in Properties. The ordinals in Properties, the column order in
 * CREATE TABLE, the bind positions and the cursor offsets must change together, or values land in
 * the wrong columns.
 */
package cc.pridalio.hduin.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SelectLessonItemDao extends AbstractDao<SelectLessonItem, String> {

    /**
     * Must match the quoted table name written literally in createTable and dropTable; renaming
     * one without the others makes them refer to different tables.
     */
    public static final String TABLENAME = "SELECT_LESSON_ITEM";

    /**
     * Properties of entity SelectLessonItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column index that readEntity adds to offset, and the true flag
         * marks SELECT_CODE as the primary key, which is why readKey and getKey read this column.
         */
        public final static Property SelectCode = new Property(0, String.class, "selectCode", true, "SELECT_CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Teacher = new Property(2, String.class, "teacher", false, "TEACHER");
        public final static Property Place = new Property(3, String.class, "place", false, "PLACE");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        /**
         * Total and SelectedNum are boxed Integers, so a NULL column stays null instead of
         * becoming 0.
         */
        public final static Property Total = new Property(5, Integer.class, "total", false, "TOTAL");
        public final static Property SelectedNum = new Property(6, Integer.class, "selectedNum", false, "SELECTED_NUM");
        public final static Property Category = new Property(7, String.class, "category", false, "CATEGORY");
        /**
         * SQLite has no boolean type, so Collected is kept in an INTEGER column as 1 or 0 and
         * converted in bindValues and readEntity.
         */
        public final static Property Collected = new Property(8, Boolean.class, "collected", false, "COLLECTED");
    }


    public SelectLessonItemDao(DaoConfig config) {
        super(config);
    }
    
    public SelectLessonItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SELECT_CODE is declared NOT NULL, so the database rejects an insert whose entity has no
        // selectCode.
        db.execSQL("CREATE TABLE " + constraint + "'SELECT_LESSON_ITEM' (" +
                "'SELECT_CODE' TEXT PRIMARY KEY NOT NULL ," + // 0: selectCode
                "'NAME' TEXT," + // 1: name
                "'TEACHER' TEXT," + // 2: teacher
                "'PLACE' TEXT," + // 3: place
                "'TIME' TEXT," + // 4: time
                "'TOTAL' INTEGER," + // 5: total
                "'SELECTED_NUM' INTEGER," + // 6: selectedNum
                "'CATEGORY' TEXT," + // 7: category
                "'COLLECTED' INTEGER);"); // 8: collected
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SELECT_LESSON_ITEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SelectLessonItem entity) {
        // The statement is reused from one entity to the next, so every parameter is reset to NULL
        // first; a null field skips its bind and must not keep the previous entity's value.
        stmt.clearBindings();
 
        // Bind positions start at 1 and are one more than the Properties index: selectCode has
        // index 0 and binds at 1, and collected has index 8 and binds at 9.
        String selectCode = entity.getSelectCode();
        if (selectCode != null) {
            stmt.bindString(1, selectCode);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String teacher = entity.getTeacher();
        if (teacher != null) {
            stmt.bindString(3, teacher);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(4, place);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            // bindLong widens the Integer, so a total of 30 is stored as 30L.
            stmt.bindLong(6, total);
        }
 
        Integer selectedNum = entity.getSelectedNum();
        if (selectedNum != null) {
            stmt.bindLong(7, selectedNum);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(8, category);
        }
 
        Boolean collected = entity.getCollected();
        if (collected != null) {
            // true is stored as 1 and false as 0, while a null Boolean is left unbound and stays
            // SQL NULL, so all three states survive a round trip.
            stmt.bindLong(9, collected ? 1l: 0l);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is column
        // offset + 0 even when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SelectLessonItem readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so SQL NULL becomes a null field rather than 0,
        // false or an empty string.
        SelectLessonItem entity = new SelectLessonItem(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // selectCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teacher
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // place
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // total
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // selectedNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // category
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // collected
        );
        return entity;
    }
     
    /**
     * Refills an existing instance with the same column reads as the overload above, so both
     * overloads must stay in step.
     */
    @Override
    public void readEntity(Cursor cursor, SelectLessonItem entity, int offset) {
        entity.setSelectCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeacher(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotal(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSelectedNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCategory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads back as true: 1 gives true, 0 gives false, and NULL gives
        // null.
        entity.setCollected(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /**
     * The key is the entity's own selectCode, not SQLite's rowId, so rowId is ignored and the
     * entity must carry its code before it is inserted.
     */
    @Override
    protected String updateKeyAfterInsert(SelectLessonItem entity, long rowId) {
        return entity.getSelectCode();
    }
    
    @Override
    public String getKey(SelectLessonItem entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getSelectCode();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
