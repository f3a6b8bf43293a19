package com.braderio.t9ikandian.tv.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final AppInfoBeanDao appInfoBeanDao;
    private final TvAppListDao tvAppListDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig appInfoBeanDaoConfig = daoConfigMap.get(AppInfoBeanDao.class).clone();
        appInfoBeanDaoConfig.initIdentityScope(type);
        DaoConfig tvAppListDaoConfig = daoConfigMap.get(TvAppListDao.class).clone();
        tvAppListDaoConfig.initIdentityScope(type);

        appInfoBeanDao = new AppInfoBeanDao(appInfoBeanDaoConfig, this);
        tvAppListDao = new TvAppListDao(tvAppListDaoConfig, this);

        registerDao(AppInfoBean.class, appInfoBeanDao);
        registerDao(TvAppList.class, tvAppListDao);
    }

    public AppInfoBeanDao getAppInfoBeanDao() {
        return appInfoBeanDao;
    }

    public TvAppListDao getTvAppListDao() {
        return tvAppListDao;
    }
}
