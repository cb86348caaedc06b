/*
 * Command for CommandTask: type selects the action, and path and name narrow it.
 */
package com.arcsoft.PhotoJourni.media;

final class TaskMessage {
    public String name;
    public String path;
    public int type;
}
