package com.jalveria.kcolapp.equipment;

import com.jalveria.kcolapp.locator.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class DateFormatter {


    /**
     * formatDate returns a specified format date and time for a given UTC Date and TimeZone Hour
     * offset in Millis, or an empty string when no date is given
     */
    public final String formatDate( int offsetInMillis, Date inputDate, boolean is12Hour) {
        String startDate;
        SimpleDateFormat dateFormatter;
        Calendar calender;

        // The 12-hour pattern is month-first; the 24-hour pattern is day-first with a literal '|'.
        // Switching hour format therefore also changes the date order.
        if (is12Hour) {
            startDate = "MM/dd/yyyy h:mm a";
        } else {
            startDate = "dd.MM.yyyy '|' HH:mm";
        }


        if (inputDate != null) {
            dateFormatter = new SimpleDateFormat(startDate, Locale.getDefault());
            calender = Calendar.getInstance();
            calender.setTime(inputDate);

            /*
             * To convert UTC time to the wanted time zone,
             * the date is shifted by the time zone offset in millis
             */
            calender.add(Calendar.MILLISECOND, offsetInMillis);

            String formattedTime = dateFormatter.format(calender.getTime());

            AppLogger.Companion.logValue("TimeZoneIssue", "original time in UTC = " + inputDate + " , translated time = " + formattedTime);

            return toUpperMeridiem(formattedTime);
        } else {
            return "";
        }
    }

    /**
     * The form callers use without an hour format: the app-wide setting decides (as Kotlin's
     * default argument would).
     */
    public final String formatDate(int offsetInMillis, Date inputDate) {
        return formatDateWithDefaults(this, offsetInMillis, inputDate, false, 4, null);
    }

    /**
     * Kotlin default-arguments bridge. Bit 4 of pos marks is12Hour as omitted, and the app-wide
     * setting is used; object is unused.
     */
    public static String formatDateWithDefaults(DateFormatter dateFormatter, int offsetInMillis, Date inputDate, boolean is12Hour, int pos, Object object) {
        if ((pos & 4) != 0) {
            is12Hour = ServiceLocator.Companion.getInstance().is12HourFormat();
        }
        return dateFormatter.formatDate(offsetInMillis, inputDate, is12Hour);
    }


    /**
     * Case-sensitive, so only lowercase am and pm are uppercased. Markers from other locales pass
     * through unchanged, and 24-hour output has none.
     */
    private final String toUpperMeridiem(String value) {
        return StringsKt.replace(StringsKt.replace(value, "am", "AM", false), "pm", "PM", false);
    }


    public final int parseOffsetMillis( String offsetString) {
        // Expects a sign and four digits. For example, "+0530" gives (5*60+30)*60*1000 = 19800000
        // and "-0800" gives -28800000. Any other length gives 0, and non-digits throw
        // NumberFormatException.
        if (offsetString.length() != 5) {
            return 0;
        } else {
            // Only '-' makes the offset negative; any other first character counts as positive.
            boolean isNegative = CharsKt.equals(offsetString.charAt(0), '-', true);
            int multiplier = isNegative ? -1 : 1;
            CharSequence part = offsetString.subSequence(1, 3);
            int offsetMinutes = Integer.parseInt(part.toString()) * 60;
            part = offsetString.subSequence(3, 5);
            offsetMinutes = (offsetMinutes + Integer.parseInt(part.toString())) * 60 * 1000 * multiplier;
            return offsetMinutes;
        }
    }

    public final Date parseIsoDate( String isoDateString) {
        // Empty input, or text not matching the pattern, gives null, because parse errors are
        // swallowed below.
        if (isoDateString.length() == 0) {
            return null;
        } else {
            SimpleDateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

            Date date = null;
            try {
                date = isoFormatter.parse(isoDateString);
            } catch (Exception ignore) { }

            return date;
        }
    }

}
