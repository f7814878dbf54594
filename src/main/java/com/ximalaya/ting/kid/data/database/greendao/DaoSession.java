/*
 * Holds one DAO for each of the seven tables, all built over the same database. The constructor
 * clones each DaoConfig from DaoMaster's map, sets its identity scope, and creates the DAO from
 * that copy. It then registers the DAO under its entity class, so the session's generic entity
 * methods reach the right DAO. The getters return these same instances for the session's life.
 * clear empties the entity caches without touching stored rows.
 */
package com.ximalaya.ting.kid.data.database.greendao;

import com.ximalaya.ting.kid.data.database.model.DownloadAlbumM;
import com.ximalaya.ting.kid.data.database.model.DownloadBgmM;
import com.ximalaya.ting.kid.data.database.model.DownloadTrackM;
import com.ximalaya.ting.kid.data.database.model.FollowTrackM;
import com.ximalaya.ting.kid.data.database.model.PictureBookRecordEntity;
import com.ximalaya.ting.kid.data.database.model.PlayRecordM;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These configs are the session's own copies, and each holds that table's identity-scope
     * cache.
     */
    private final DaoConfig downloadTrackMDaoConfig;
    private final DaoConfig downloadAlbumMDaoConfig;
    private final DaoConfig pictureBookRecordEntityDaoConfig;
    private final DaoConfig followTrackMDaoConfig;
    private final DaoConfig playRecordMDaoConfig;
    private final DaoConfig downloadBgmMDaoConfig;
    private final DaoConfig cocosH5DownloadResourceBeanDaoConfig;

    /**
     * Each DAO is created once in the constructor and is final, so every getter call returns the
     * same object.
     */
    private final DownloadTrackMDao downloadTrackMDao;
    private final DownloadAlbumMDao downloadAlbumMDao;
    private final PictureBookRecordEntityDao pictureBookRecordEntityDao;
    private final FollowTrackMDao followTrackMDao;
    private final PlayRecordMDao playRecordMDao;
    private final DownloadBgmMDao downloadBgmMDao;
    private final CocosH5DownloadResourceBeanDao cocosH5DownloadResourceBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity cache out of the shared DaoConfig in DaoMaster, so two
        // sessions never share cached entities. get returns null, and clone then throws, if
        // DaoMaster did not register the class.
        downloadTrackMDaoConfig = daoConfigMap.get(DownloadTrackMDao.class).clone();
        downloadTrackMDaoConfig.initIdentityScope(type);

        downloadAlbumMDaoConfig = daoConfigMap.get(DownloadAlbumMDao.class).clone();
        downloadAlbumMDaoConfig.initIdentityScope(type);

        pictureBookRecordEntityDaoConfig = daoConfigMap.get(PictureBookRecordEntityDao.class).clone();
        pictureBookRecordEntityDaoConfig.initIdentityScope(type);

        followTrackMDaoConfig = daoConfigMap.get(FollowTrackMDao.class).clone();
        followTrackMDaoConfig.initIdentityScope(type);

        playRecordMDaoConfig = daoConfigMap.get(PlayRecordMDao.class).clone();
        playRecordMDaoConfig.initIdentityScope(type);

        downloadBgmMDaoConfig = daoConfigMap.get(DownloadBgmMDao.class).clone();
        downloadBgmMDaoConfig.initIdentityScope(type);

        cocosH5DownloadResourceBeanDaoConfig = daoConfigMap.get(CocosH5DownloadResourceBeanDao.class).clone();
        cocosH5DownloadResourceBeanDaoConfig.initIdentityScope(type);

        // Each DAO takes its own config and this session, so it uses this session's cache and
        // database.
        downloadTrackMDao = new DownloadTrackMDao(downloadTrackMDaoConfig, this);
        downloadAlbumMDao = new DownloadAlbumMDao(downloadAlbumMDaoConfig, this);
        pictureBookRecordEntityDao = new PictureBookRecordEntityDao(pictureBookRecordEntityDaoConfig, this);
        followTrackMDao = new FollowTrackMDao(followTrackMDaoConfig, this);
        playRecordMDao = new PlayRecordMDao(playRecordMDaoConfig, this);
        downloadBgmMDao = new DownloadBgmMDao(downloadBgmMDaoConfig, this);
        cocosH5DownloadResourceBeanDao = new CocosH5DownloadResourceBeanDao(cocosH5DownloadResourceBeanDaoConfig, this);

        // The entity class is the key under which the session's generic methods, such as insert on
        // an entity or load by class and key, find the DAO.
        registerDao(DownloadTrackM.class, downloadTrackMDao);
        registerDao(DownloadAlbumM.class, downloadAlbumMDao);
        registerDao(PictureBookRecordEntity.class, pictureBookRecordEntityDao);
        registerDao(FollowTrackM.class, followTrackMDao);
        registerDao(PlayRecordM.class, playRecordMDao);
        registerDao(DownloadBgmM.class, downloadBgmMDao);
        registerDao(com.ximalaya.ting.kid.data.database.model.CocosH5DownloadResourceBean.class, cocosH5DownloadResourceBeanDao);
    }

    /**
     * Empties every table's entity cache, so later loads read rows from the database again. This
     * matters after rows are changed without these DAOs, such as by dropping tables, because
     * cached objects would otherwise hide the change.
     */
    public void clear() {
        downloadTrackMDaoConfig.clearIdentityScope();
        downloadAlbumMDaoConfig.clearIdentityScope();
        pictureBookRecordEntityDaoConfig.clearIdentityScope();
        followTrackMDaoConfig.clearIdentityScope();
        playRecordMDaoConfig.clearIdentityScope();
        downloadBgmMDaoConfig.clearIdentityScope();
        cocosH5DownloadResourceBeanDaoConfig.clearIdentityScope();
    }

    public DownloadTrackMDao getDownloadTrackMDao() {
        return downloadTrackMDao;
    }

    public DownloadAlbumMDao getDownloadAlbumMDao() {
        return downloadAlbumMDao;
    }

    public PictureBookRecordEntityDao getPictureBookRecordEntityDao() {
        return pictureBookRecordEntityDao;
    }

    public FollowTrackMDao getFollowTrackMDao() {
        return followTrackMDao;
    }

    public PlayRecordMDao getPlayRecordMDao() {
        return playRecordMDao;
    }

    public DownloadBgmMDao getDownloadBgmMDao() {
        return downloadBgmMDao;
    }

    public CocosH5DownloadResourceBeanDao getCocosH5DownloadResourceBeanDao() {
        return cocosH5DownloadResourceBeanDao;
    }
}
