/*
 * Immutable value for one run: every field is final, set once by the constructor and only read
 * through getters.
 */
package cc.pridalio.hduin.dao;

/** One run of the sunshine-running record: its date, whether it counted, metres, speed (m/s) and campus. */
public class Run {

    private final String date;
    private final boolean valid;
    /**
     * Whole metres as an int, while speed is a double; e.g. 2000 m covered in 500 s gives speed
     * 4.0.
     */
    private final int mileage;
    private final double speed;
    private final String domain;

    public Run(String date, boolean valid, int mileage, double speed, String domain) {
        this.date = date;
        this.valid = valid;
        this.mileage = mileage;
        this.speed = speed;
        this.domain = domain;
    }

    public String getDate() {
        return date;
    }

    public boolean isValid() {
        return valid;
    }

    public int getMileage() {
        return mileage;
    }

    public double getSpeed() {
        return speed;
    }

    public String getDomain() {
        return domain;
    }
}
