/*
 * Orders NamedItem objects by the timestamp held in their names, parsed with the pattern
 * yyyy-MM-dd HH:mm:ss, so that sorting puts older names first.
 */
package com.arcsoft.PhotoJourni.cloud;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

final class DateComparator implements Comparator {
    final CloudManager owner;


    DateComparator(CloudManager owner) {
        this.owner = owner;
    }

    /**
     * Returns -1, 0 or 1 by comparing the parsed millisecond values instead of subtracting them,
     * so a large gap cannot overflow an int.
     */
    private static int compareDates(NamedItem item1, NamedItem item2) {
        int result = 0;
        if ((item1 != null) && (item2 != null)) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr1 = item1.getName();
            String dateStr2 = item2.getName();
            try {
                Date date1 = df.parse(dateStr1);
                Date date2 = df.parse(dateStr2);
                long time1 = date1.getTime();
                long time2 = date2.getTime();
                if (time1 < time2) {
                    result = -1;
                } else if (time1 > time2) {
                    result = 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public final int compare(Object first, Object second) {
        return compareDates((NamedItem) first, (NamedItem) second);
    }
}
