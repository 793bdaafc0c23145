/*
 * Session for the greenDAO database layer that owns one ShaiDao and its configuration. The
 * constructor clones the shared ShaiDao config so this session gets its own identity scope of the
 * given type, and clear empties that scope.
 */
package com.brivolix.mito.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig shaiDaoConfig;
	private final ShaiDao shaiDao;
	
	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		
		// Throws if the map has no ShaiDao entry; cloning leaves the config in the shared map
		// untouched.
		shaiDaoConfig = daoConfigMap.get(ShaiDao.class).clone();
		shaiDaoConfig.initIdentityScope(type);
		
		shaiDao = new ShaiDao(shaiDaoConfig, this);
		
		registerDao(Shai.class, shaiDao);
	}
	
	public void clear() {
		shaiDaoConfig.getIdentityScope().clear();
	}
	
	public ShaiDao getShaiDao() {
		return shaiDao;
	}
}
