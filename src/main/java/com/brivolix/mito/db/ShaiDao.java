/*
 * Maps Shai objects to the SHAI table for greenDAO. It creates and drops the table, binds an
 * entity's fields to insert and update statements, builds entities from cursor rows, and manages
 * the key. Column order is fixed by the property ordinals, the bind indexes and the cursor
 * offsets, which must all agree.
 */
package com.brivolix.mito.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SHAI".
 */
public class ShaiDao extends AbstractDao<Shai, Long> {

    /**
     * The same name appears quoted in the CREATE and DROP statements below, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "SHAI";

    /**
     * Properties of entity Shai.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set to true; each ordinal is the column's position
         * in queries and cursors.
         */
        public final static Property Create_time = new Property(0, Long.class, "create_time", true, "CREATE_TIME");
        public final static Property Face_img = new Property(1, String.class, "face_img", false, "FACE_IMG");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Doc_id = new Property(4, String.class, "doc_id", false, "DOC_ID");
        public final static Property Data_list = new Property(5, String.class, "data_list", false, "DATA_LIST");
    };

    public ShaiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The optional clause lets callers make table creation a no-op when the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, INTEGER PRIMARY KEY is an alias for the rowid, so the key and the rowid are
        // the same value.
        db.execSQL("CREATE TABLE " + constraint + "\"SHAI\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: create_time
                "\"FACE_IMG\" TEXT," + // 1: face_img
                "\"UID\" TEXT," + // 2: uid
                "\"TITLE\" TEXT," + // 3: title
                "\"DOC_ID\" TEXT," + // 4: doc_id
                "\"DATA_LIST\" TEXT);"); // 5: data_list
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHAI\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Shai entity) {
        // A compiled statement is reused between entities, so earlier values are cleared, and null
        // fields are left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long create_time = entity.getCreate_time();
        // When create_time is null the key stays unbound, so SQLite picks a new rowid on insert.
        if (create_time != null) {
            // Bind indexes start at 1, one above each property ordinal.
            stmt.bindLong(1, create_time);
        }
 
        String face_img = entity.getFace_img();
        if (face_img != null) {
            stmt.bindString(2, face_img);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String doc_id = entity.getDoc_id();
        if (doc_id != null) {
            stmt.bindString(5, doc_id);
        }
 
        String data_list = entity.getData_list();
        if (data_list != null) {
            stmt.bindString(6, data_list);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code also works
        // when they follow other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Shai readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a Java null rather than 0
        // or an empty string.
        Shai entity = new Shai( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // create_time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // face_img
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // doc_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // data_list
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Shai entity, int offset) {
        // Refreshes an existing instance in place, so references held by the identity scope stay
        // valid.
        entity.setCreate_time(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFace_img(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDoc_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData_list(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Shai entity, long rowId) {
        // The rowid is the key here. Example: an insert that gets rowid 42 sets create_time to 42.
        entity.setCreate_time(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Shai entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getCreate_time();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update() on stored rows, which locates them by the create_time
        // key.
        return true;
    }
    
}
