/*
 * Gives one unit of work its own set of eight DAOs over a shared database. The constructor clones
 * each registered DAO configuration, gives the clone an identity scope of the requested type,
 * builds the DAO on it, and registers the DAO for its entity class. Because the configurations are
 * cloned, entity caches are not shared between sessions. clear empties every cache of this
 * session, and the getters return the DAOs built once in the constructor.
 */
package com.welvalix.ggame.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 * (written in the shape greenDAO 2.1.0 generates)
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of DaoMaster's configurations, each holding this session's identity
     * scope.
     */
    private final DaoConfig hotKeyWordEntityDaoConfig;
    private final DaoConfig qRCodeEntityDaoConfig;
    private final DaoConfig downloadEntityDaoConfig;
    private final DaoConfig chatMessageEntityDaoConfig;
    private final DaoConfig messageEntityDaoConfig;
    private final DaoConfig userEntityDaoConfig;
    private final DaoConfig searchRecordEntityDaoConfig;
    private final DaoConfig userLiveRecordEntityDaoConfig;

    private final HotKeyWordEntityDao hotKeyWordEntityDao;
    private final QRCodeEntityDao qRCodeEntityDao;
    private final DownloadEntityDao downloadEntityDao;
    private final ChatMessageEntityDao chatMessageEntityDao;
    private final MessageEntityDao messageEntityDao;
    private final UserEntityDao userEntityDao;
    private final SearchRecordEntityDao searchRecordEntityDao;
    private final UserLiveRecordEntityDao userLiveRecordEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A class not registered in DaoMaster makes get return null, and clone then throws a
        // NullPointerException; cloning keeps the identity scope out of the shared configuration.
        hotKeyWordEntityDaoConfig = daoConfigMap.get(HotKeyWordEntityDao.class).clone();
        hotKeyWordEntityDaoConfig.initIdentityScope(type);

        qRCodeEntityDaoConfig = daoConfigMap.get(QRCodeEntityDao.class).clone();
        qRCodeEntityDaoConfig.initIdentityScope(type);

        downloadEntityDaoConfig = daoConfigMap.get(DownloadEntityDao.class).clone();
        downloadEntityDaoConfig.initIdentityScope(type);

        chatMessageEntityDaoConfig = daoConfigMap.get(ChatMessageEntityDao.class).clone();
        chatMessageEntityDaoConfig.initIdentityScope(type);

        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        searchRecordEntityDaoConfig = daoConfigMap.get(SearchRecordEntityDao.class).clone();
        searchRecordEntityDaoConfig.initIdentityScope(type);

        userLiveRecordEntityDaoConfig = daoConfigMap.get(UserLiveRecordEntityDao.class).clone();
        userLiveRecordEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every configuration has its scope, since each DAO reads
        // its configuration when constructed.
        hotKeyWordEntityDao = new HotKeyWordEntityDao(hotKeyWordEntityDaoConfig, this);
        qRCodeEntityDao = new QRCodeEntityDao(qRCodeEntityDaoConfig, this);
        downloadEntityDao = new DownloadEntityDao(downloadEntityDaoConfig, this);
        chatMessageEntityDao = new ChatMessageEntityDao(chatMessageEntityDaoConfig, this);
        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);
        searchRecordEntityDao = new SearchRecordEntityDao(searchRecordEntityDaoConfig, this);
        userLiveRecordEntityDao = new UserLiveRecordEntityDao(userLiveRecordEntityDaoConfig, this);

        // Maps each entity class to its DAO so that session-level calls given only an entity can
        // find the right DAO.
        registerDao(HotKeyWordEntity.class, hotKeyWordEntityDao);
        registerDao(QRCodeEntity.class, qRCodeEntityDao);
        registerDao(DownloadEntity.class, downloadEntityDao);
        registerDao(ChatMessageEntity.class, chatMessageEntityDao);
        registerDao(MessageEntity.class, messageEntityDao);
        registerDao(UserEntity.class, userEntityDao);
        registerDao(SearchRecordEntity.class, searchRecordEntityDao);
        registerDao(UserLiveRecordEntity.class, userLiveRecordEntityDao);
    }

    /**
     * Drops the cached entities; objects callers already hold stay usable, but later loads build
     * new instances from the database.
     */
    public void clear() {
        hotKeyWordEntityDaoConfig.getIdentityScope().clear();
        qRCodeEntityDaoConfig.getIdentityScope().clear();
        downloadEntityDaoConfig.getIdentityScope().clear();
        chatMessageEntityDaoConfig.getIdentityScope().clear();
        messageEntityDaoConfig.getIdentityScope().clear();
        userEntityDaoConfig.getIdentityScope().clear();
        searchRecordEntityDaoConfig.getIdentityScope().clear();
        userLiveRecordEntityDaoConfig.getIdentityScope().clear();
    }

    public HotKeyWordEntityDao getHotKeyWordEntityDao() {
        return hotKeyWordEntityDao;
    }

    public QRCodeEntityDao getQRCodeEntityDao() {
        return qRCodeEntityDao;
    }

    public DownloadEntityDao getDownloadEntityDao() {
        return downloadEntityDao;
    }

    /**
     * Always returns the same instance for the life of this session.
     */
    public ChatMessageEntityDao getChatMessageEntityDao() {
        return chatMessageEntityDao;
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

    public SearchRecordEntityDao getSearchRecordEntityDao() {
        return searchRecordEntityDao;
    }

    public UserLiveRecordEntityDao getUserLiveRecordEntityDao() {
        return userLiveRecordEntityDao;
    }

}
