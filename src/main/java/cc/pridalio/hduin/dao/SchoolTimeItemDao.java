/*
 * Maps SchoolTimeItem to its table through greenDAO's AbstractDao with key type Void. The table
 * has no key column, so readKey, getKey and updateKeyAfterInsert all return null and nothing here
 * identifies a single row. bindValues uses parameters 1 to 3 and the readers use offsets 0 to 2
 * for section, start time and end time.
 */
package cc.pridalio.hduin.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SCHOOL_TIME_ITEM". Like MyCourseItemDao it has no key: the column order of the Properties, the
 * CREATE TABLE list, bindValues and readEntity must stay the same.
 */
public class SchoolTimeItemDao extends AbstractDao<SchoolTimeItem, Void> {

    public static final String TABLENAME = "SCHOOL_TIME_ITEM";

    public static class Properties {
        public final static Property Section = new Property(0, Integer.class, "section", false, "SECTION");
        public final static Property StartTime = new Property(1, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, String.class, "endTime", false, "END_TIME");
    }

    public SchoolTimeItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Nothing is unique, so the same section can be stored in more than one row.
        db.execSQL("CREATE TABLE " + constraint + "'SCHOOL_TIME_ITEM' (" +
                "'SECTION' INTEGER," + // 0: section
                "'START_TIME' TEXT," + // 1: startTime
                "'END_TIME' TEXT);"); // 2: endTime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCHOOL_TIME_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SchoolTimeItem entity) {
        // On this reused statement, clearing first makes a null field bind as NULL instead of the
        // previous row's value.
        stmt.clearBindings();
        if (entity.getSection() != null) {
            // The index is ordinal + 1: section (0) goes to 1, startTime (1) to 2 and endTime (2)
            // to 3.
            stmt.bindLong(1, entity.getSection());
        }
        if (entity.getStartTime() != null) {
            stmt.bindString(2, entity.getStartTime());
        }
        if (entity.getEndTime() != null) {
            stmt.bindString(3, entity.getEndTime());
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public SchoolTimeItem readEntity(Cursor cursor, int offset) {
        // Example: at offset 0 a row (2, '09:00', '09:45') gives section 2 and those two times; a
        // NULL column gives null.
        return new SchoolTimeItem(
                cursor.isNull(offset) ? null : cursor.getInt(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, SchoolTimeItem entity, int offset) {
        entity.setSection(cursor.isNull(offset) ? null : cursor.getInt(offset));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Void updateKeyAfterInsert(SchoolTimeItem entity, long rowId) {
        // The row id SQLite reports is dropped, as the entity has no field to hold it.
        return null;
    }

    @Override
    public Void getKey(SchoolTimeItem entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
