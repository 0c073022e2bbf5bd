/*
 * Maps DepositMonth objects to rows of the DEPOSIT_MONTH table. Each row is tied to one deposit
 * through DEPOSIT_ID and carries period fields and text amounts. The column order fixed by
 * Properties is shared by createTable, bindValues and both readEntity methods, with each bind
 * index equal to position plus one. attachEntity gives each loaded entity the session.
 * _queryDeposit_DepositMonths serves Deposit.getDepositMonths by returning the rows whose
 * DEPOSIT_ID matches.
 */
package Deposits;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table DEPOSIT_MONTH.
*/
public class DepositMonthDao extends AbstractDao<DepositMonth, Long> {

    public static final String TABLENAME = "DEPOSIT_MONTH";

    /**
     * Properties of entity DepositMonth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long, matching the NOT NULL column, so the link to a deposit is always
         * bound.
         */
        public final static Property DepositId = new Property(1, long.class, "depositId", false, "DEPOSIT_ID");
        /**
         * The period is stored as epoch milliseconds; year and month are separate nullable integer
         * columns that can be queried on directly.
         */
        public final static Property Period = new Property(2, java.util.Date.class, "period", false, "PERIOD");
        public final static Property PeriodYear = new Property(3, Integer.class, "periodYear", false, "PERIOD_YEAR");
        public final static Property PeriodMonth = new Property(4, Integer.class, "periodMonth", false, "PERIOD_MONTH");
        /**
         * Money values are text, like the Deposit columns, and any of them may be null.
         */
        public final static Property Amount = new Property(5, String.class, "amount", false, "AMOUNT");
        public final static Property InterestPayable = new Property(6, String.class, "interestPayable", false, "INTEREST_PAYABLE");
        public final static Property TotalInterestPayable = new Property(7, String.class, "totalInterestPayable", false, "TOTAL_INTEREST_PAYABLE");
    };

    private DaoSession daoSession;

    /**
     * Built once by _queryDeposit_DepositMonths and reused afterwards, under this DAO's monitor.
     */
    private Query<DepositMonth> deposit_DepositMonthsQuery;

    public DepositMonthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and DEPOSIT_ID are constrained; every other column accepts NULL, which matches
        // the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'DEPOSIT_MONTH' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DEPOSIT_ID' INTEGER NOT NULL ," + // 1: depositId
                "'PERIOD' INTEGER," + // 2: period
                "'PERIOD_YEAR' INTEGER," + // 3: periodYear
                "'PERIOD_MONTH' INTEGER," + // 4: periodMonth
                "'AMOUNT' TEXT," + // 5: amount
                "'INTEREST_PAYABLE' TEXT," + // 6: interestPayable
                "'TOTAL_INTEREST_PAYABLE' TEXT);"); // 7: totalInterestPayable
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEPOSIT_MONTH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DepositMonth entity) {
        // Clearing first makes each parameter skipped for a null field bind as NULL, rather than
        // keep a value bound earlier on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // DEPOSIT_ID is NOT NULL, so it is bound on every call without a check.
        stmt.bindLong(2, entity.getDepositId());
 
        java.util.Date period = entity.getPeriod();
        if (period != null) {
            stmt.bindLong(3, period.getTime());
        }
 
        // Year and month are boxed Integers; a null leaves the parameter NULL from clearBindings.
        Integer periodYear = entity.getPeriodYear();
        if (periodYear != null) {
            stmt.bindLong(4, periodYear);
        }
 
        Integer periodMonth = entity.getPeriodMonth();
        if (periodMonth != null) {
            stmt.bindLong(5, periodMonth);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(6, amount);
        }
 
        String interestPayable = entity.getInterestPayable();
        if (interestPayable != null) {
            stmt.bindString(7, interestPayable);
        }
 
        String totalInterestPayable = entity.getTotalInterestPayable();
        if (totalInterestPayable != null) {
            stmt.bindString(8, totalInterestPayable);
        }
    }

    @Override
    protected void attachEntity(DepositMonth entity) {
        super.attachEntity(entity);
        // Hands the session to each loaded DepositMonth through __setDaoSession.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DepositMonth readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a NULL period reads as null
        // instead of a Date built from whatever getLong returns.
        DepositMonth entity = new DepositMonth( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // depositId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // period
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // periodYear
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // periodMonth
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // interestPayable
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // totalInterestPayable
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DepositMonth entity, int offset) {
        // Refreshes an existing object in place, using the same positions as the constructor
        // variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDepositId(cursor.getLong(offset + 1));
        entity.setPeriod(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setPeriodYear(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPeriodMonth(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAmount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInterestPayable(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTotalInterestPayable(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DepositMonth entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity's id after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DepositMonth entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "depositMonths" to-many relationship of Deposit. */
    public List<DepositMonth> _queryDeposit_DepositMonths(long depositId) {
        // The query is built once under the DAO's lock, and later calls reuse it.
        synchronized (this) {
            if (deposit_DepositMonthsQuery == null) {
                QueryBuilder<DepositMonth> queryBuilder = queryBuilder();
                // Parameter 0 of this condition receives the deposit id on each call.
                queryBuilder.where(Properties.DepositId.eq(null));
                deposit_DepositMonthsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query copy, so concurrent callers with
        // different ids do not overwrite each other's parameter.
        Query<DepositMonth> query = deposit_DepositMonthsQuery.forCurrentThread();
        // depositId is a primitive, so Deposit.getDepositMonths must run on a saved deposit; a
        // null Long id fails when it is unboxed at the call.
        query.setParameter(0, depositId);
        return query.list();
    }

}
