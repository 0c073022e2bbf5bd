/*
 * Holds one monthly row tied to a deposit through depositId, with its period kept both as a date
 * and as separate year and month numbers, and its money values kept as strings. Once a session is
 * attached through __setDaoSession, getDeposit loads the parent deposit lazily through the
 * session's deposit DAO. delete, update and refresh forward to this entity's own DAO, and without
 * a session all of these calls throw DaoException.
 */
package Deposits;

import de.greenrobot.dao.DaoException;

public class DepositMonth {

    private Long id;
    private long depositId;
    private java.util.Date period;
    private Integer periodYear;
    private Integer periodMonth;
    private String amount;
    private String interestPayable;
    private String totalInterestPayable;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DepositMonthDao myDao;

    private Deposit deposit;
    /**
     * Holds the depositId that the cached deposit was loaded for; null means nothing has been
     * resolved yet.
     */
    private Long deposit__resolvedKey;


    public DepositMonth() {
    }

    public DepositMonth(Long id) {
        this.id = id;
    }

    /**
     * Sets every column at once with no checks; depositId is a primitive, so it can never be null.
     */
    public DepositMonth(Long id, long depositId, java.util.Date period, Integer periodYear, Integer periodMonth, String amount, String interestPayable, String totalInterestPayable) {
        this.id = id;
        this.depositId = depositId;
        this.period = period;
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.amount = amount;
        this.interestPayable = interestPayable;
        this.totalInterestPayable = totalInterestPayable;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh will
        // throw.
        myDao = daoSession != null ? daoSession.getDepositMonthDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDepositId() {
        return depositId;
    }

    public void setDepositId(long depositId) {
        this.depositId = depositId;
    }

    public java.util.Date getPeriod() {
        return period;
    }

    public void setPeriod(java.util.Date period) {
        this.period = period;
    }

    public Integer getPeriodYear() {
        return periodYear;
    }

    public void setPeriodYear(Integer periodYear) {
        this.periodYear = periodYear;
    }

    public Integer getPeriodMonth() {
        return periodMonth;
    }

    public void setPeriodMonth(Integer periodMonth) {
        this.periodMonth = periodMonth;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInterestPayable() {
        return interestPayable;
    }

    public void setInterestPayable(String interestPayable) {
        this.interestPayable = interestPayable;
    }

    public String getTotalInterestPayable() {
        return totalInterestPayable;
    }

    public void setTotalInterestPayable(String totalInterestPayable) {
        this.totalInterestPayable = totalInterestPayable;
    }

    /** To-one relationship, resolved on first access. */
    public Deposit getDeposit() {
        long __key = this.depositId;
        // Reloads whenever depositId differs from the key last resolved. After setDepositId
        // changes it from 5 to 7, the next call loads deposit 7 instead of returning the cached 5.
        // With an unchanged id, the cached object is returned without a query, even when it is
        // null because no row existed.
        if (deposit__resolvedKey == null || !deposit__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DepositDao targetDao = daoSession.getDepositDao();
            // The load runs outside the lock; only the pair of field writes below is synchronized,
            // so the cached object and its key are always set together.
            Deposit depositNew = targetDao.load(__key);
            synchronized (this) {
                deposit = depositNew;
            	deposit__resolvedKey = __key;
            }
        }
        return deposit;
    }

    public void setDeposit(Deposit deposit) {
        if (deposit == null) {
            throw new DaoException("To-one property 'depositId' has not-null constraint; cannot set to-one to null");
        }        
        synchronized (this) {
            this.deposit = deposit;
            // The foreign key and the resolved key are both taken from the given deposit, so a
            // later getDeposit returns this same object without querying.
            depositId = deposit.getId();
            deposit__resolvedKey = depositId;
        }
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
