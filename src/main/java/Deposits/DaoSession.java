/*
 * Builds one session over an open database that owns a deposit DAO, a months DAO and a
 * deposit-month DAO, each bound to its own copy of the shared configuration with an identity scope
 * of the requested type. Entities loaded through these DAOs get this session attached, so they can
 * resolve relations and save themselves. clear drops the cached entities of all three scopes.
 */
package Deposits;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig depositDaoConfig;
    private final DaoConfig monthsDaoConfig;
    private final DaoConfig depositMonthDaoConfig;

    private final DepositDao depositDao;
    private final MonthsDao monthsDao;
    private final DepositMonthDao depositMonthDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned before its identity scope is set up, so the scopes created here
        // belong to this session and not to the map passed in, which other sessions may reuse.
        depositDaoConfig = daoConfigMap.get(DepositDao.class).clone();
        depositDaoConfig.initIdentityScope(type);

        monthsDaoConfig = daoConfigMap.get(MonthsDao.class).clone();
        monthsDaoConfig.initIdentityScope(type);

        depositMonthDaoConfig = daoConfigMap.get(DepositMonthDao.class).clone();
        depositMonthDaoConfig.initIdentityScope(type);

        depositDao = new DepositDao(depositDaoConfig, this);
        monthsDao = new MonthsDao(monthsDaoConfig, this);
        depositMonthDao = new DepositMonthDao(depositMonthDaoConfig, this);

        registerDao(Deposit.class, depositDao);
        registerDao(Months.class, monthsDao);
        registerDao(DepositMonth.class, depositMonthDao);
    }
    
    public void clear() {
        depositDaoConfig.getIdentityScope().clear();
        monthsDaoConfig.getIdentityScope().clear();
        depositMonthDaoConfig.getIdentityScope().clear();
    }

    public DepositDao getDepositDao() {
        return depositDao;
    }

    public MonthsDao getMonthsDao() {
        return monthsDao;
    }

    public DepositMonthDao getDepositMonthDao() {
        return depositMonthDao;
    }

}
