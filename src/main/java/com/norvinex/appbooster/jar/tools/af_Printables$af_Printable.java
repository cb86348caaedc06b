package com.norvinex.appbooster.jar.tools;

public class af_Printables$af_Printable {
    public Long timestamp;
    public String event;
    public Integer id;

    public af_Printables$af_Printable(Integer id, String event) {
        this.id = id;
        this.event = event;
        // Whole seconds since the epoch at construction, truncated; e.g. 12345 ms gives 12.
        timestamp = System.currentTimeMillis() / 1000L;
    }
}
