/*
 * One name/value form field, sent as a text part of a POST body.
 */
package com.litesuits.httpmanager;

import java.io.Serializable;

/**
 *请求参数
 *
 */
public class ModelRequestParameter implements Serializable, Comparable {
    
    private static final long serialVersionUID = 5164951358145483848L;
    
    String mName;
    
    String mValue;
    
    public ModelRequestParameter(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }
    
    @Override
    public int compareTo(Object another) {
        ModelRequestParameter other = (ModelRequestParameter) another;
        int result = this.mName.compareTo(other.mName);
        if (result == 0) {
            result = this.mValue.compareTo(other.mValue);
        }
        return result;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (this == o) {
                return true;
            }
            if (o instanceof ModelRequestParameter) {
                ModelRequestParameter other = (ModelRequestParameter) o;
                if (mName.equals(other.mName) && mValue.equals(other.mValue)) {
                    return true;
                }
            }
        }
        return false;
    }
    
}
