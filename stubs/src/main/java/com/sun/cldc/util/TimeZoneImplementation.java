/*
 * Stand-in for the CLDC class com.sun.cldc.util.TimeZoneImplementation, which no registry serves:
 * the base of a handset's time zone table, a java.util.TimeZone that also hands out the zones it
 * knows. Written from its caller, com.ixvano.dojaemu.util.j2me.TimeZoneImpl.
 */
package com.sun.cldc.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public abstract class TimeZoneImplementation extends TimeZone {

    /** The zone of the given ID, or null when the table has none. */
    public abstract TimeZone getInstance(String id);

    /** The IDs of every zone in the table. */
    public abstract String[] getIDs();

    /** The zones of the table are fixed. */
    public void setRawOffset(int offsetMillis) {
        throw new UnsupportedOperationException();
    }

    public boolean inDaylightTime(Date date) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        c.setTime(new Date(date.getTime() + getRawOffset()));
        int offset = getOffset(c.get(Calendar.ERA), c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK),
                c.get(Calendar.HOUR_OF_DAY) * 3600000 + c.get(Calendar.MINUTE) * 60000
                + c.get(Calendar.SECOND) * 1000 + c.get(Calendar.MILLISECOND));
        return offset != getRawOffset();
    }
}
