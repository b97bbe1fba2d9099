/*
 * Stand-in for the date library's local date; hands on to java.time.LocalDate.
 */
package a.a.a;

import java.time.LocalDate;

public class q {
    private final LocalDate date;

    private q(LocalDate date) {
        this.date = date;
    }

    /** Today in the default zone. */
    public static q a() {
        return new q(LocalDate.now());
    }

    /** The start of this day in the zone. */
    public b_2 a(i zone) {
        return new b_2(date.atStartOfDay(zone.zoneId));
    }
}
