package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

/**
 * Row model. type selects how TaskItemAdapter draws the row. All fields start at Java defaults.
 */
final class TaskItem {
    TaskRecord cloudInfo;
    String header;
    float progress;
    String title;
    int type;

    private TaskItem() {
    }

    /**
     * The byte argument is ignored. It only reaches the private constructor.
     */
    TaskItem(byte byte0) {
        this();
    }
}
