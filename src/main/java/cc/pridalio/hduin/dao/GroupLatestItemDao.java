/*
 * Maps GroupLatestItem to the GROUP_LATEST_ITEM table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, and bindValues fills a prepared insert or update statement from
 * an entity. readKey and the two readEntity methods build or refill entities from a cursor row
 * starting at a given column offset. The Properties ordinals, the CREATE TABLE column order, the
 * bind indexes (ordinal + 1) and the cursor offsets all describe the same eight columns and must
 * be changed together. An insert followed by updateKeyAfterInsert gives the entity its row id,
 * which getKey returns for later updates and deletes.
 */
package cc.pridalio.hduin.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class GroupLatestItemDao extends AbstractDao<GroupLatestItem, Long> {

    public static final String TABLENAME = "GROUP_LATEST_ITEM";

    /**
     * Properties of entity GroupLatestItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * readKey reads offset + 0, so the key must stay the first column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Tags = new Property(3, String.class, "tags", false, "TAGS");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * int.class rather than Integer matches the NOT NULL column and the unconditional bind and
         * read of this field.
         */
        public final static Property Number = new Property(5, int.class, "number", false, "NUMBER");
        public final static Property StartUser = new Property(6, String.class, "startUser", false, "START_USER");
        public final static Property ColorId = new Property(7, int.class, "colorId", false, "COLOR_ID");
    }


    public GroupLatestItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * This is the form DaoSession uses, tying the DAO to its session.
     */
    public GroupLatestItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are single-quoted identifiers; the two INTEGER NOT NULL columns match the entity's
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_LATEST_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'TAGS' TEXT," + // 3: tags
                "'IMAGE_URL' TEXT," + // 4: imageUrl
                "'NUMBER' INTEGER NOT NULL ," + // 5: number
                "'START_USER' TEXT," + // 6: startUser
                "'COLOR_ID' INTEGER NOT NULL );"); // 7: colorId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_LATEST_ITEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GroupLatestItem entity) {
        // Clearing first matters on this reused statement: a skipped null string then binds as
        // NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(4, tags);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
        // Bound without a null check, since a primitive can't be null; the index is ordinal + 1,
        // so number (ordinal 5) goes to parameter 6.
        stmt.bindLong(6, entity.getNumber());

        String startUser = entity.getStartUser();
        if (startUser != null) {
            stmt.bindString(7, startUser);
        }
        stmt.bindLong(8, entity.getColorId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupLatestItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. Example: at offset 0 a row (3, 'Hi',
        // NULL, ...) gives id 3, title 'Hi' and content null.
        GroupLatestItem entity = new GroupLatestItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tags
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.getInt(offset + 5), // number
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startUser
            cursor.getInt(offset + 7) // colorId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupLatestItem entity, int offset) {
        // Refills an existing object with the same offsets as the constructing form; every field,
        // id included, is overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTags(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNumber(cursor.getInt(offset + 5));
        entity.setStartUser(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setColorId(cursor.getInt(offset + 7));
     }

    @Override
    protected Long updateKeyAfterInsert(GroupLatestItem entity, long rowId) {
        // Whatever id the entity held is replaced by the row id SQLite reports for the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupLatestItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
