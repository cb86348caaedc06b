/*
 * Order response carrying an outtradeno string beside the inherited result code.
 */
package com.arcsoft.perfect365.server.data;

public class OrderInfoRes extends CommonRes {
    private String outtradeno = null;

    public String getOuttradeno() {
        return outtradeno;
    }

    public void setOuttradeno(String outtradeno) {
        this.outtradeno = outtradeno;
    }
}
