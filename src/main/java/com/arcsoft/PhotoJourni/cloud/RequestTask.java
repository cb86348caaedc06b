/*
 * Mutable record for one request; only priority is set at construction, and cancelled and async
 * start false.
 */
package com.arcsoft.PhotoJourni.cloud;

import java.lang.reflect.Type;

final class RequestTask {
    int requestType;
    String cloudId;
    String filePath;
    String fileName;
    int priority;
    Type resultType;
    boolean cancelled = false;
    ProgressListener callback;
    Object result = null;
    boolean async = false;

    RequestTask(int priority) {
        this.priority = priority;
    }
}
