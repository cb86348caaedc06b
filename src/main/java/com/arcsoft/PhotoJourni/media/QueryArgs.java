/*
 * Pairs a where clause with its selection arguments; flag starts as true.
 */
package com.arcsoft.PhotoJourni.media;

final class QueryArgs {
    public boolean flag = true;
    public String[] param;
    public String where;

    public QueryArgs(String where, String[] param) {
        this.where = where;
        this.param = param;
    }
}
