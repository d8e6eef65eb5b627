/*
 * Maps MyCourseItem objects to rows of the MY_COURSE_ITEM SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues copies an entity's ten
 * fields into an insert or update statement, and the two readEntity methods turn a cursor row back
 * into an entity. All of them rely on one fixed column order, shared by Properties, the CREATE
 * TABLE text, the bind indices and the cursor offsets. The table has no key column, so the key
 * type is Void and every key method returns null.
 */
package cc.pridalio.hduin.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_COURSE_ITEM".
*/
public class MyCourseItemDao extends AbstractDao<MyCourseItem, Void> {

    /**
     * The SQL below spells this name out literally, so renaming the table means changing it in
     * both places.
     */
    public static final String TABLENAME = "MY_COURSE_ITEM";

    /**
     * Properties of entity MyCourseItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal (column position), Java type, field name, primary-key
         * flag and column name. Every flag here is false, which matches the table being created
         * without a key. The ordinals must equal the readEntity offsets and sit one below the
         * bindValues indices.
         */
        public final static Property Semester = new Property(0, Integer.class, "semester", false, "SEMESTER");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Teacher = new Property(2, String.class, "teacher", false, "TEACHER");
        public final static Property ClassRoom = new Property(3, String.class, "classRoom", false, "CLASS_ROOM");
        public final static Property StartWeek = new Property(4, Integer.class, "startWeek", false, "START_WEEK");
        public final static Property EndWeek = new Property(5, Integer.class, "endWeek", false, "END_WEEK");
        public final static Property Distribute = new Property(6, String.class, "distribute", false, "DISTRIBUTE");
        public final static Property Weekday = new Property(7, Integer.class, "weekday", false, "WEEKDAY");
        public final static Property StartSection = new Property(8, Integer.class, "startSection", false, "START_SECTION");
        public final static Property EndSection = new Property(9, Integer.class, "endSection", false, "END_SECTION");
    }


    public MyCourseItemDao(DaoConfig config) {
        super(config);
    }
    
    public MyCourseItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'MY_COURSE_ITEM'
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MY_COURSE_ITEM' (" +
                "'SEMESTER' INTEGER," + // 0: semester
                "'NAME' TEXT," + // 1: name
                "'TEACHER' TEXT," + // 2: teacher
                "'CLASS_ROOM' TEXT," + // 3: classRoom
                "'START_WEEK' INTEGER," + // 4: startWeek
                "'END_WEEK' INTEGER," + // 5: endWeek
                "'DISTRIBUTE' TEXT," + // 6: distribute
                "'WEEKDAY' INTEGER," + // 7: weekday
                "'START_SECTION' INTEGER," + // 8: startSection
                "'END_SECTION' INTEGER);"); // 9: endSection
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS 'MY_COURSE_ITEM', which succeeds even when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_COURSE_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyCourseItem entity) {
        // The statement is reused for many entities; clearing first resets every parameter to
        // NULL, so a null field below stays NULL instead of inheriting the previous entity's
        // value.
        stmt.clearBindings();
 
        // Statement parameters are 1-based, so each field binds at its Property ordinal plus one:
        // semester (ordinal 0) at 1 and endSection (ordinal 9) at 10. A null wrapper is skipped,
        // leaving the column NULL.
        Integer semester = entity.getSemester();
        if (semester != null) {
            stmt.bindLong(1, semester);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String teacher = entity.getTeacher();
        if (teacher != null) {
            stmt.bindString(3, teacher);
        }
 
        String classRoom = entity.getClassRoom();
        if (classRoom != null) {
            stmt.bindString(4, classRoom);
        }
 
        Integer startWeek = entity.getStartWeek();
        if (startWeek != null) {
            stmt.bindLong(5, startWeek);
        }
 
        Integer endWeek = entity.getEndWeek();
        if (endWeek != null) {
            stmt.bindLong(6, endWeek);
        }
 
        String distribute = entity.getDistribute();
        if (distribute != null) {
            stmt.bindString(7, distribute);
        }
 
        Integer weekday = entity.getWeekday();
        if (weekday != null) {
            stmt.bindLong(8, weekday);
        }
 
        Integer startSection = entity.getStartSection();
        if (startSection != null) {
            stmt.bindLong(9, startSection);
        }
 
        Integer endSection = entity.getEndSection();
        if (endSection != null) {
            stmt.bindLong(10, endSection);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read and callers asking for a key get null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public MyCourseItem readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. With offset 0, semester
        // is column 0 and endSection column 9; with offset 4 they move to columns 4 and 13. Each
        // isNull check keeps a NULL column as null rather than reading it as a number.
        MyCourseItem entity = new MyCourseItem(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // semester
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teacher
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // classRoom
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // startWeek
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // endWeek
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // distribute
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // weekday
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // startSection
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // endSection
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyCourseItem entity, int offset) {
        // Fills an existing instance instead of creating one, using the same offsets and null
        // handling as the other readEntity, so the two must change together.
        entity.setSemester(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeacher(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassRoom(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartWeek(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setEndWeek(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDistribute(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWeekday(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStartSection(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setEndSection(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(MyCourseItem entity, long rowId) {
        // The generated rowId is dropped because the entity has no field to hold a key.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(MyCourseItem entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
