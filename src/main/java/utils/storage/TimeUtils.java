package utils.storage;

import java.util.TimeZone;

public final class TimeUtils {
    public static final int mode;

    static {
        mode = 0;
        new ThreadLocal<>();
    }

    // Start of the current day in the default time zone (raw offset, no daylight saving), as epoch millis.
    public static Long startOfDayMillis() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example with UTC+2 (offset 7200000): at 23:00 UTC, (now + offset) % day equals 1 hour,
        // giving 22:00 UTC, which is local midnight.
        return currentTimeMillis - (TimeZone.getDefault().getRawOffset() + currentTimeMillis) % 86400000L;
    }


}
