/*
 * Maps Months objects, each a month number with its day count, to rows of the MONTHS table.
 * createTable, bindValues and both readEntity methods follow the column order set in Properties.
 * Months has no relations, so this DAO keeps no session and attaches nothing to loaded entities.
 */
package Deposits;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MONTHS.
*/
public class MonthsDao extends AbstractDao<Months, Long> {

    public static final String TABLENAME = "MONTHS";

    /**
     * Properties of entity Months.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id doubles as the month number, 1 to 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable: the column has no NOT NULL constraint, and a missing count reads back as null.
         */
        public final static Property Days = new Property(1, Integer.class, "days", false, "DAYS");
    };


    public MonthsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained, so DAYS accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MONTHS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DAYS' INTEGER);"); // 1: days
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MONTHS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Months entity) {
        // Clearing first turns each skipped null field into a NULL parameter instead of a value
        // bound earlier.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null day count leaves parameter 2 as NULL.
        Integer days = entity.getDays();
        if (days != null) {
            stmt.bindLong(2, days);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Months readEntity(Cursor cursor, int offset) {
        // Both columns are checked with isNull, so a NULL id or day count becomes null rather than
        // a number read from the cursor.
        Months entity = new Months( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // days
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Months entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDays(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Months entity, long rowId) {
        // Stores the rowid SQLite assigned; since _id is the rowid, an explicitly set month id
        // comes back unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Months entity) {
        // A null entity gives a null key.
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
    
}
