package Deposits;

import java.util.List;
import de.greenrobot.dao.DaoException;

import android.text.format.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A deposit. A compounding deposit (compound > 0) is split into children, one per compounding
 * step, which point at it through parentId.
 */
public class Deposit {

    private Long id;
    private Long parentId;
    /**
     * Money values and rates are kept as text, so they must be parsed before any arithmetic.
     */
    private String amount;
    private String interestRate;
    private String taxRate;
    private java.util.Date periodFrom;
    private java.util.Date periodTo;
    private boolean status;
    private String description;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;
    /**
     * 0 none, 1 monthly, 2 quarterly, 3 yearly.
     */
    private int compound;
    private String totalProfit;
    private String totalTax;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<Deposit> childDeposits;
    private List<DepositMonth> depositMonths;

    public Deposit() {
    }

    public Deposit(Long id, Long parentId, String amount, String interestRate, String taxRate, java.util.Date periodFrom, java.util.Date periodTo, boolean status, String description, java.util.Date createdAt, java.util.Date updatedAt, int compound, String totalProfit, String totalTax) {
        this.id = id;
        this.parentId = parentId;
        this.amount = amount;
        this.interestRate = interestRate;
        this.taxRate = taxRate;
        this.periodFrom = periodFrom;
        this.periodTo = periodTo;
        this.status = status;
        this.description = description;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.compound = compound;
        this.totalProfit = totalProfit;
        this.totalTax = totalTax;
    }

    /**
     * Copies all values but the id, so the copy is inserted as a new row. Relations are not copied.
     */
    public Deposit(Deposit deposit) {
        this(null, deposit.parentId, deposit.amount, deposit.interestRate, deposit.taxRate, deposit.periodFrom, deposit.periodTo, deposit.status, deposit.description, deposit.createdAt, deposit.updatedAt, deposit.compound, deposit.totalProfit, deposit.totalTax);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount.toString();
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public java.util.Date getPeriodFrom() {
        return periodFrom;
    }

    public void setPeriodFrom(java.util.Date periodFrom) {
        this.periodFrom = periodFrom;
    }

    public java.util.Date getPeriodTo() {
        return periodTo;
    }

    public void setPeriodTo(java.util.Date periodTo) {
        this.periodTo = periodTo;
    }

    /**
     * true means active.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public java.util.Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(java.util.Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getCompound() {
        return compound;
    }

    public void setCompound(int compound) {
        this.compound = compound;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit.toString();
    }

    public String getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(String totalTax) {
        this.totalTax = totalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        this.totalTax = totalTax.toString();
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Deposit> getChildDeposits() {
        if (childDeposits == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DepositDao targetDao = daoSession.getDepositDao();
            List<Deposit> childDepositsNew = targetDao._queryDeposit_ChildDeposits(id);
            synchronized (this) {
                if(childDeposits == null) {
                    childDeposits = childDepositsNew;
                }
            }
        }
        return childDeposits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChildDeposits() {
        childDeposits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DepositMonth> getDepositMonths() {
        if (depositMonths == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DepositMonthDao targetDao = daoSession.getDepositMonthDao();
            List<DepositMonth> depositMonthsNew = targetDao._queryDeposit_DepositMonths(id);
            synchronized (this) {
                if(depositMonths == null) {
                    depositMonths = depositMonthsNew;
                }
            }
        }
        return depositMonths;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDepositMonths() {
        depositMonths = null;
    }

    public BigDecimal getAmountBigDecimal() {
        return new BigDecimal(amount);
    }

    public BigDecimal getInterestRateBigDecimal() {
        return new BigDecimal(interestRate);
    }

    public BigDecimal getTaxRateBigDecimal() {
        return new BigDecimal(taxRate);
    }

    public BigDecimal getTotalProfitBigDecimal() {
        return new BigDecimal(totalProfit);
    }

    public BigDecimal getTotalTaxBigDecimal() {
        return new BigDecimal(totalTax);
    }

    /**
     * Interest minus tax over the whole period, without compounding.
     */
    public BigDecimal getInterestPayableBigDecimal() {
        long days = getDays(periodFrom, periodTo);
        return getInterestBigDecimal(days).subtract(getTaxBigDecimal(days));
    }

    public BigDecimal getTaxBigDecimal() {
        return getTaxBigDecimal(getDays(periodFrom, periodTo));
    }

    /**
     * The amount when the deposit runs in the given month (zero-based), otherwise zero.
     */
    public BigDecimal getAmountBigDecimal(int year, int month) {
        return getDays(year, month) > 0 ? getAmountBigDecimal() : new BigDecimal("0.00");
    }

    /**
     * Interest minus tax for the days of the period that fall in the given month (zero-based).
     */
    public BigDecimal getInterestPayableBigDecimal(int year, int month) {
        long days = getDays(year, month);
        return getInterestBigDecimal(days).subtract(getTaxBigDecimal(days));
    }

    public BigDecimal getTotalInterestEarnedBigDecimal() {
        return getTotalProfitBigDecimal().add(getTotalTaxBigDecimal());
    }

    public BigDecimal getAmountPayableBigDecimal() {
        return getAmountBigDecimal().add(getTotalProfitBigDecimal());
    }

    /**
     * The yearly rate that the total profit is of the amount over the period's days:
     * totalProfit x 36500 / (amount x days), to 2 places.
     */
    public BigDecimal getEffectiveInterestRateBigDecimal() {
        BigDecimal divisor = getAmountBigDecimal().multiply(new BigDecimal(getDays(periodFrom, periodTo)));
        return getTotalProfitBigDecimal().multiply(new BigDecimal(36500)).divide(divisor, 2, RoundingMode.HALF_UP);
    }

    /**
     * Closed when periodTo is before today's midnight, as DepositRepository.getClosed queries.
     */
    public boolean isClosed() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return periodTo.before(cal.getTime());
    }

    /**
     * The compounding step in months: 0 none, 1, 3 or 12.
     */
    public int getCompoundInMonths() {
        switch (compound) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 12;
            default:
                return 0;
        }
    }

    /**
     * Any number of months but 1, 3 and 12 means no compounding.
     */
    public void setCompoundInMonths(int months) {
        switch (months) {
            case 1:
                compound = 1;
                break;
            case 3:
                compound = 2;
                break;
            case 12:
                compound = 3;
                break;
            default:
                compound = 0;
        }
    }

    /**
     * amount x rate x days / 36500, to 2 places.
     */
    private BigDecimal getInterestBigDecimal(long days) {
        return getAmountBigDecimal().multiply(getInterestRateBigDecimal()).multiply(new BigDecimal(days))
                .divide(new BigDecimal(36500), 2, RoundingMode.HALF_UP);
    }

    /**
     * Tax rate percent of the unrounded interest, to 2 places, as DatabaseUpdater.from1to2 works it
     * out.
     */
    private BigDecimal getTaxBigDecimal(long days) {
        return getAmountBigDecimal().multiply(getInterestRateBigDecimal()).multiply(new BigDecimal(days))
                .multiply(getTaxRateBigDecimal()).divide(new BigDecimal(3650000), 2, RoundingMode.HALF_UP);
    }

    /**
     * Days of the period that fall in the given month (zero-based).
     */
    private long getDays(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, 1);
        Date monthFrom = cal.getTime();
        cal.add(Calendar.MONTH, 1);
        Date monthTo = cal.getTime();

        Date from = periodFrom.after(monthFrom) ? periodFrom : monthFrom;
        Date to = periodTo.before(monthTo) ? periodTo : monthTo;
        return from.before(to) ? getDays(from, to) : 0;
    }

    /**
     * Whole days from one date to the other. Local time is compared, so a daylight saving change
     * in between does not cut a day off.
     */
    private static long getDays(Date from, Date to) {
        TimeZone tz = TimeZone.getDefault();
        long fromLocal = from.getTime() + tz.getOffset(from.getTime());
        long toLocal = to.getTime() + tz.getOffset(to.getTime());
        return (toLocal - fromLocal) / DateUtils.DAY_IN_MILLIS;
    }

}
