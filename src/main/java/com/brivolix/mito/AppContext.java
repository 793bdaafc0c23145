/*
 * Application subclass that stores itself in a static field at startup, opens the "shai_article"
 * database and keeps one DaoSession, then initialises the font, request and local-file helpers. It
 * also provides a small file cache. saveObject serialises an object into a private app file.
 * readObject deserialises it back after isExistDataCache checks that the file exists and, when a
 * maximum age is given, that its modification time is recent enough. Expired files, and files that
 * fail with InvalidClassException, are deleted.
 */
package com.brivolix.mito;

import android.app.Application;
import android.content.Context;

import com.android.http.RequestManager;
import com.brivolix.mito.db.DaoMaster;
import com.brivolix.mito.db.DaoSession;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.LocalFileControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AppContext extends Application {
	/**
	 * Set in onCreate and null before that, so getInstance returns null if called before the
	 * Application is created.
	 */
	private static AppContext sInstance;
	public static final String API = "http://www.photo-app.example/";
    public static final String API_DOC = API + "index.php?s=/Index/Index/shai/doc_id/%s";
    public static final String QINIU_API = "http://7xkj1f.com1.z0.glb.clouddn.com/";

	private static DaoMaster daoMaster;
	private static DaoSession daoSession;


    public static final int PAGE_SIZE = 5;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before init, because getDaoMaster passes sInstance as the Context to the open
		// helper.
		sInstance = this;
		init();
        FontHelper.init(AppContext.this);
        RequestManager.getInstance().init(this);
        LocalFileControl.getInstance(this);
	}
	
	public static AppContext getInstance(){
		return sInstance;
	} 
	
	private void init() {
		daoMaster = getDaoMaster();
		daoSession = daoMaster.newSession();
	}

	public DaoMaster getDaoMaster() {
		// Each call builds a new helper and a DaoMaster over a writable database and replaces the
		// static field.
		DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(sInstance, "shai_article", null);
     	daoMaster = new DaoMaster(helper.getWritableDatabase());
		return daoMaster;
	}

	public DaoSession getDaoSession() {
		// Creates the session lazily if init did not set it; if opening fails the exception is
		// printed and null is returned.
		if (daoSession == null) {
			try {
				daoSession = getDaoMaster().newSession();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return daoSession;
	}

	/**
     * 保存对象
     */
    public boolean saveObject(Serializable ser, String file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file of the same name, so saving again overwrites
            // the previous object.
            fos = openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Close failures are ignored, including the NullPointerException thrown when a stream
            // was never opened.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取对象
     */
    public Serializable readObject(String file,long... cacheTime) {
        // A missing or expired file yields null, and an expired file is removed so it is not read
        // later.
        if (!isExistDataCache(file,cacheTime)) {
            delCache(file);
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File data = getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
    
    /**
     * 判断缓存是否有效
     */
    @SuppressWarnings("boxing")
    private boolean isEffictiveData(long cacheTime,long time) {
        // Valid while the age does not exceed the limit: with a file modified 10,000 ms ago, a
        // time of 5,000 gives 10000 > 5000 and so false, while a time of 10,000 is still valid.
        if ((System.currentTimeMillis() - cacheTime) > time)
            return false;
        return true;
    }
    
    /**
     * 判断缓存数据是否可读
     */
    @SuppressWarnings("boxing")
    private boolean isExistDataCache(String cachefile,long... cacheTime) {
        boolean exist = false;
        File data = getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        boolean isEffict = false;
        // Without a cache time only existence counts; otherwise only the first value is used, as
        // the maximum age in milliseconds.
        if(cacheTime==null||cacheTime.length==0){
            isEffict = true;
        }else{
            isEffict = isEffictiveData(data.lastModified(),cacheTime[0]);
        }
        return exist && isEffict;
    }
    
    /**
     * Returns true only if the file existed and was actually deleted.
     */
    public boolean delCache(String cachefile) {
        boolean isDel = false;
        File data = getFileStreamPath(cachefile);
        if (data.exists())
            isDel = data.delete();
        return isDel;
    }
}
