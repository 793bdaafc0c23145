/*
 * Plain row object used by ShaiDao, with one field per column of SHAI. create_time is the primary
 * key; the other five fields are nullable text columns, and data_list holds the whole section list
 * as one string.
 */
package com.brivolix.mito.db;

/**
 * Entity mapped to table "SHAI": one draft article, keyed by its create time.
 */
public class Shai {

    /**
     * Boxed so it can be null: an insert without a key lets SQLite assign the rowid, and
     * updateKeyAfterInsert writes it back here.
     */
    private Long create_time;
    private String face_img;
    private String uid;
    private String title;
    private String doc_id;
    private String data_list;

    /**
     * The no-argument constructor leaves every field null, to be filled through the setters.
     */
    public Shai() {
    }

    /**
     * Arguments follow the column order, which is the order readEntity reads the cursor in.
     */
    public Shai(Long create_time, String face_img, String uid, String title, String doc_id, String data_list) {
        this.create_time = create_time;
        this.face_img = face_img;
        this.uid = uid;
        this.title = title;
        this.doc_id = doc_id;
        this.data_list = data_list;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getFace_img() {
        return face_img;
    }

    public void setFace_img(String face_img) {
        this.face_img = face_img;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getData_list() {
        return data_list;
    }

    public void setData_list(String data_list) {
        this.data_list = data_list;
    }

}
