package at.sollaria.knowledgepulse.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import at.sollaria.knowledgepulse.common.Image;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "IMAGE".
*/
public class ImageDao extends AbstractDao<Image, String> {

    public static final String TABLENAME = "IMAGE";

    /**
     * Properties of entity Image.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Href = new Property(0, String.class, "href", true, "HREF");
        public final static Property Data = new Property(1, byte[].class, "data", false, "DATA");
        public final static Property DownloadDate = new Property(2, Long.class, "downloadDate", false, "DOWNLOAD_DATE");
    };


    public ImageDao(DaoConfig config) {
        super(config);
    }
    
    public ImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HREF is a TEXT primary key, so the row id is not the key and the href has to be set
        // before insert.
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE' (" + //
                "'HREF' TEXT PRIMARY KEY NOT NULL ," + // 0: href
                "'DATA' BLOB," + // 1: data
                "'DOWNLOAD_DATE' INTEGER);"); // 2: downloadDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Image entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getHref());
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(2, data);
        }
 
        Long downloadDate = entity.getDownloadDate();
        if (downloadDate != null) {
            stmt.bindLong(3, downloadDate);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Image readEntity(Cursor cursor, int offset) {
        Image entity = new Image( //
            cursor.getString(offset + 0), // href
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1), // data
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // downloadDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Image entity, int offset) {
        entity.setHref(cursor.getString(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
        entity.setDownloadDate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Image entity, long rowId) {
        // The row id is not the key here; the href already set on the entity is.
        return entity.getHref();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Image entity) {
        if(entity != null) {
            return entity.getHref();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
