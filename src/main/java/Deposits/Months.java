package Deposits;

/**
 * A month number (1-12) as id and its day count. The rows are seeded when the database is created.
 */
public class Months {

    private Long id;
    private Integer days;

    public Months(Long id, Integer days) {
        this.id = id;
        this.days = days;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

}
