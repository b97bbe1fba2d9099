/*
 * Stand-in for the date library the app was built against (a date-time in a zone); not the
 * library itself. It hands every call on to java.time with only the members the app calls.
 */
package a.a.a;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

public class b_2 {
    final ZonedDateTime dateTime;

    b_2(ZonedDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public b_2(int year, int month, int day, int hour, int minute, int second) {
        this(ZonedDateTime.of(year, month, day, hour, minute, second, 0, ZoneId.systemDefault()));
    }

    public b_2(int year, int month, int day, int hour, int minute, i zone) {
        this(ZonedDateTime.of(year, month, day, hour, minute, 0, 0, zone.zoneId));
    }

    public b_2(long millis, i zone) {
        this(ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), zone.zoneId));
    }

    /** Now, in the default zone. */
    public static b_2 b_() {
        return new b_2(ZonedDateTime.now());
    }

    /** Parses an ISO date or date-time, with or without an offset. */
    public static b_2 a(String text) {
        TemporalAccessor parsed = new DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE)
                .optionalStart().appendLiteral('T').append(DateTimeFormatter.ISO_LOCAL_TIME)
                .optionalStart().appendOffsetId().optionalEnd().optionalEnd()
                .parseDefaulting(ChronoField.HOUR_OF_DAY, 0).toFormatter()
                .parseBest(text, ZonedDateTime::from, LocalDateTime::from);
        if (parsed instanceof ZonedDateTime) {
            return new b_2((ZonedDateTime) parsed);
        }
        return new b_2(((LocalDateTime) parsed).atZone(ZoneId.systemDefault()));
    }

    /** Milliseconds since the epoch. */
    public long a() {
        return dateTime.toInstant().toEpochMilli();
    }

    public String b(String pattern) {
        return dateTime.format(DateTimeFormatter.ofPattern(pattern));
    }

    public int c() {
        return dateTime.getYear();
    }

    public int e() {
        return dateTime.getMonthValue();
    }

    public int f() {
        return dateTime.getDayOfMonth();
    }

    public int g() {
        return dateTime.getHour();
    }

    public int h() {
        return dateTime.getMinute();
    }

    public b_2 a(int months) {
        return new b_2(dateTime.plusMonths(months));
    }

    public b_2 b(int days) {
        return new b_2(dateTime.minusDays(days));
    }

    public b_2 c(int millis) {
        return new b_2(dateTime.minusNanos(millis * 1000000L));
    }

    public b_2 d(int hour) {
        return new b_2(dateTime.withHour(hour));
    }

    public b_2 e(int minute) {
        return new b_2(dateTime.withMinute(minute));
    }
}
