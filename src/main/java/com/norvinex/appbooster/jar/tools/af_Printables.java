/*
 * Collects printable event records, one per id, each stamped with the time it was added in whole
 * seconds. The add(Integer, String) overload checks a parallel ids list and silently ignores an id
 * already recorded. ArrayList's own add and remove methods do not update ids, so only this
 * overload keeps the two lists in step.
 */
package com.norvinex.appbooster.jar.tools;

import java.util.ArrayList;
import java.util.List;

public class af_Printables
extends ArrayList<af_Printables.af_Printable>
{
    private static final long serialVersionUID = -396002737061816784L;
    /**
     * Ids recorded by add(Integer, String). Nothing shown removes from it, so an id whose record
     * was removed still blocks re-adding.
     */
    private List<Integer> ids = new ArrayList<Integer>();

    public void add(Integer id, String eventName) {
        // Linear scan, so each call costs time proportional to the number of ids already recorded.
        Boolean alreadyHere = false;
        for (Integer i : ids) {
            if (i.equals(id)) {
                alreadyHere = true;
                break;
            }
        }
        if (!alreadyHere) {
            super.add(new af_Printables.af_Printable(id, eventName));
            ids.add(id);
        }
    }

    public static class af_Printable {
        public Long timestamp;
        public String event;
        public Integer id;

        public af_Printable(Integer id, String event) {
            this.id = id;
            this.event = event;
            // Epoch seconds truncated by integer division, e.g. 12345999 ms becomes 12345.
            timestamp = System.currentTimeMillis() / 1000L;
        }
    }
}
