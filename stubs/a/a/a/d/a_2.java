/*
 * Stand-in for the date library's pattern formatter; hands on to java.time. Fields missing from the
 * pattern are taken as year 1970, month 1, day 1, 00:00 in the default zone.
 */
package a.a.a.d;

import a.a.a.b_2;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

public class a_2 {
    private final DateTimeFormatter formatter;

    private a_2(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    public static a_2 a(String pattern) {
        return new a_2(new DateTimeFormatterBuilder().appendPattern(pattern)
                .parseDefaulting(ChronoField.YEAR_OF_ERA, 1970)
                .parseDefaulting(ChronoField.MONTH_OF_YEAR, 1)
                .parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
                .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                .toFormatter());
    }

    public b_2 b(String text) {
        LocalDateTime dateTime = LocalDateTime.parse(text, formatter);
        return new b_2(dateTime.getYear(), dateTime.getMonthValue(), dateTime.getDayOfMonth(),
                dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
    }
}
