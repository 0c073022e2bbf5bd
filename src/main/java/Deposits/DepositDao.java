/*
 * Maps Deposit objects to rows of the DEPOSIT table and back for greenDAO. Properties fixes each
 * field's column and zero-based position. createTable, bindValues and both readEntity methods must
 * keep that same order, because binding uses position plus one and reading uses offset plus
 * position. After loading, attachEntity hands each Deposit the session that its lazy relation
 * getters need. _queryDeposit_ChildDeposits serves the child-deposit relation by matching
 * PARENT_ID.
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
 * DAO for table DEPOSIT.
*/
public class DepositDao extends AbstractDao<Deposit, Long> {

    public static final String TABLENAME = "DEPOSIT";

    /**
     * Properties of entity Deposit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * As an INTEGER PRIMARY KEY, _id is SQLite's rowid, which is why updateKeyAfterInsert can
         * copy the row id into it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Null for a top-level deposit; a child of a compounding deposit holds its parent's id
         * here.
         */
        public final static Property ParentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Amount = new Property(2, String.class, "amount", false, "AMOUNT");
        public final static Property InterestRate = new Property(3, String.class, "interestRate", false, "INTEREST_RATE");
        public final static Property TaxRate = new Property(4, String.class, "taxRate", false, "TAX_RATE");
        public final static Property PeriodFrom = new Property(5, java.util.Date.class, "periodFrom", false, "PERIOD_FROM");
        public final static Property PeriodTo = new Property(6, java.util.Date.class, "periodTo", false, "PERIOD_TO");
        /**
         * Stored as 1 or 0 in an INTEGER column, because SQLite has no boolean type.
         */
        public final static Property Status = new Property(7, boolean.class, "status", false, "STATUS");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
        public final static Property CreatedAt = new Property(9, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(10, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property Compound = new Property(11, int.class, "compound", false, "COMPOUND");
        public final static Property TotalProfit = new Property(12, String.class, "totalProfit", false, "TOTAL_PROFIT");
        public final static Property TotalTax = new Property(13, String.class, "totalTax", false, "TOTAL_TAX");
    };

    private DaoSession daoSession;

    /**
     * Built on first use by _queryDeposit_ChildDeposits and reused afterwards, under this DAO's
     * monitor.
     */
    private Query<Deposit> deposit_ChildDepositsQuery;

    public DepositDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, creating over an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as epoch milliseconds in INTEGER columns and money as text, which keeps
        // the decimal strings that Deposit parses into BigDecimal.
        db.execSQL("CREATE TABLE " + constraint + "'DEPOSIT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PARENT_ID' INTEGER," + // 1: parentId
                "'AMOUNT' TEXT NOT NULL ," + // 2: amount
                "'INTEREST_RATE' TEXT NOT NULL ," + // 3: interestRate
                "'TAX_RATE' TEXT NOT NULL ," + // 4: taxRate
                "'PERIOD_FROM' INTEGER NOT NULL ," + // 5: periodFrom
                "'PERIOD_TO' INTEGER NOT NULL ," + // 6: periodTo
                "'STATUS' INTEGER NOT NULL ," + // 7: status
                "'DESCRIPTION' TEXT NOT NULL ," + // 8: description
                "'CREATED_AT' INTEGER NOT NULL ," + // 9: createdAt
                "'UPDATED_AT' INTEGER," + // 10: updatedAt
                "'COMPOUND' INTEGER NOT NULL ," + // 11: compound
                "'TOTAL_PROFIT' TEXT," + // 12: totalProfit
                "'TOTAL_TAX' TEXT);"); // 13: totalTax
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEPOSIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Deposit entity) {
        // Clearing first makes each parameter skipped below for a null field bind as NULL, instead
        // of keeping a value from an earlier binding of this statement.
        stmt.clearBindings();
 
        // A null id leaves the key unbound, so SQLite assigns a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
        // These columns are NOT NULL and are bound without checks, so amount, both rates, both
        // period dates, description and createdAt must be set before saving; a null date throws
        // NullPointerException at getTime.
        stmt.bindString(3, entity.getAmount());
        stmt.bindString(4, entity.getInterestRate());
        stmt.bindString(5, entity.getTaxRate());
        stmt.bindLong(6, entity.getPeriodFrom().getTime());
        stmt.bindLong(7, entity.getPeriodTo().getTime());
        // true becomes 1 and false becomes 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.getStatus() ? 1l: 0l);
        stmt.bindString(9, entity.getDescription());
        stmt.bindLong(10, entity.getCreatedAt().getTime());
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(11, updatedAt.getTime());
        }
        // This is the compound code (0 none, 1 monthly, 2 quarterly, 3 yearly), not the month
        // count that getCompoundInMonths returns.
        stmt.bindLong(12, entity.getCompound());
 
        // The totals are nullable columns; a null is stored as NULL and read back as null, and
        // then getTotalProfitBigDecimal fails on that entity.
        String totalProfit = entity.getTotalProfit();
        if (totalProfit != null) {
            stmt.bindString(13, totalProfit);
        }
 
        String totalTax = entity.getTotalTax();
        if (totalTax != null) {
            stmt.bindString(14, totalTax);
        }
    }

    @Override
    protected void attachEntity(Deposit entity) {
        super.attachEntity(entity);
        // Without the session, Deposit.getChildDeposits and getDepositMonths throw DaoException
        // because the entity counts as detached.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row; the id sits at
        // position 0 from there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Deposit readEntity(Cursor cursor, int offset) {
        // Column positions must match Properties. For example, with offset 10, position 13 reads
        // TOTAL_TAX from cursor column 23.
        Deposit entity = new Deposit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentId
            cursor.getString(offset + 2), // amount
            cursor.getString(offset + 3), // interestRate
            cursor.getString(offset + 4), // taxRate
            new java.util.Date(cursor.getLong(offset + 5)), // periodFrom
            new java.util.Date(cursor.getLong(offset + 6)), // periodTo
            cursor.getShort(offset + 7) != 0, // status
            cursor.getString(offset + 8), // description
            new java.util.Date(cursor.getLong(offset + 9)), // createdAt
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updatedAt
            cursor.getInt(offset + 11), // compound
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // totalProfit
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // totalTax
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Deposit entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // constructor variant above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAmount(cursor.getString(offset + 2));
        entity.setInterestRate(cursor.getString(offset + 3));
        entity.setTaxRate(cursor.getString(offset + 4));
        entity.setPeriodFrom(new java.util.Date(cursor.getLong(offset + 5)));
        entity.setPeriodTo(new java.util.Date(cursor.getLong(offset + 6)));
        entity.setStatus(cursor.getShort(offset + 7) != 0);
        entity.setDescription(cursor.getString(offset + 8));
        entity.setCreatedAt(new java.util.Date(cursor.getLong(offset + 9)));
        entity.setUpdatedAt(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setCompound(cursor.getInt(offset + 11));
        entity.setTotalProfit(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTotalTax(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Deposit entity, long rowId) {
        // Copies SQLite's new rowid into the entity, so later updates and relation queries use it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Deposit entity) {
        // A null entity yields no key instead of an error.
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
    
    /** Internal query to resolve the "childDeposits" to-many relationship of Deposit. */
    public List<Deposit> _queryDeposit_ChildDeposits(Long parentId) {
        // Building under the DAO's lock keeps two threads from building the query at once; the
        // built query is then shared.
        synchronized (this) {
            if (deposit_ChildDepositsQuery == null) {
                QueryBuilder<Deposit> queryBuilder = queryBuilder();
                // Parameter 0 of this condition is filled with the parent id on each call below.
                queryBuilder.where(Properties.ParentId.eq(null));
                deposit_ChildDepositsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb another thread running the same query.
        Query<Deposit> query = deposit_ChildDepositsQuery.forCurrentThread();
        query.setParameter(0, parentId);
        // Returns the deposits whose PARENT_ID equals the given id.
        return query.list();
    }

}
