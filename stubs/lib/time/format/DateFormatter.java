/*
 * Stand-in for the small time-formatting library the app used for file times; hands on to
 * java.time in the local zone. Y in a pattern is the calendar year, as y is.
 */
package lib.time.format;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class DateFormatter {
    private final long millis;

    public DateFormatter(long millis) {
        this.millis = millis;
    }

    public String format(String pattern) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern(pattern.replace('Y', 'y')));
    }
}
