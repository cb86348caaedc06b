/*
 * One callback method that takes a type, a task id, an object and an integer.
 */
package com.arcsoft.imageframeworkv20.plugin;

public interface ATI_NotifyCallback
{
      public int onCallback(int nType, int nTaskId, Object arg2, int nArg1);
}
