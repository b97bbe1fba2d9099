/*
 * Stand-in for the date library's time zone; hands on to java.time.ZoneId.
 */
package a.a.a;

import java.time.ZoneId;

public class i {
    final ZoneId zoneId;

    private i(ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    public static i a(String id) {
        return new i(ZoneId.of(id));
    }
}
