/*
 * Holds a date whose stored form counts minutes from January 1, 1996, using a calendar set to GMT.
 * toIpmiMinutes converts the held Date to that count, and toJavaDate and setDateFromIpmi convert a
 * count back. toString prints the date in GMT with US English day and month names.
 */
package pridania;

import app.log.DebugLog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date/time value, stored as minutes since midnight January 1, 1996 (GMT).
 */
public class InfoVarDateTime extends InfoVar implements java.io.Serializable {
    /**
     * Must be set before toString or toIpmiMinutes, which read it without a null check.
     */
    private Date date;

    public InfoVarDateTime() {
        super();
        setType(DATE_TIME);
    }

    @Override
    public String toString() {
        // dates are shown in GMT
        GregorianCalendar cal = new GregorianCalendar();
        // Showing GMT keeps the printed fields on the same zone as the minute base. The output
        // looks like "Mon Jan  1  0:00:00 1996", with day and hour padded to two places.
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTime(date);

        Locale locale = new Locale("ENGLISH", "US");
        return String.format("%s %s %2d %2d:%02d:%02d %d",
                cal.getDisplayName(cal.DAY_OF_WEEK, cal.SHORT, locale),
                cal.getDisplayName(cal.MONTH, cal.SHORT, locale),
                cal.get(cal.DAY_OF_MONTH),
                cal.get(cal.HOUR_OF_DAY), cal.get(cal.MINUTE), cal.get(cal.SECOND),
                cal.get(cal.YEAR));
    }

    final public int toIpmiMinutes() {
        Date jdate = this.date;
        int ipmiDateTime ;

        long minutesSince96;
        GregorianCalendar cal = new GregorianCalendar(1996, 1-1, 1);
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Integer division truncates, so 90 seconds after the base gives 1 and one day gives 1440.
        // Dates before the base give negative counts.
        minutesSince96 = (jdate.getTime() - cal.getTimeInMillis())/(1000*60);
        ipmiDateTime = (int) minutesSince96;

        DebugLog.info("java2IpmiDate(javaDate = \"%s\") -> minutesSince96=%d\n", jdate.toString(), ipmiDateTime);
        return ipmiDateTime ;
    }

    // converts minutes since 1996 (GMT) to a Java date
    static public Date toJavaDate(int ipmiDateTime) {
        Date javaDate;
        GregorianCalendar cal = new GregorianCalendar(1996, 1-1, 1);
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Adds the minutes on the GMT calendar, so 1440 yields the base date plus one day.
        cal.add(Calendar.MINUTE, ipmiDateTime);
        javaDate = cal.getTime();

        DebugLog.info("ipmi2JavaDate(ipmiDateTime = %d) -> javaDate = \"%s\"\n", ipmiDateTime, javaDate.toString());
        return javaDate;
    }

    public final Date getDate() {
        return date;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    public final void setDateFromIpmi(int ipmiDateTime) {
        date = toJavaDate(ipmiDateTime);
    }
}
