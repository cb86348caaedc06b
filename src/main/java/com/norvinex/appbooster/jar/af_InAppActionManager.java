package com.norvinex.appbooster.jar;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-app actions that the app offers to notifications, by the name a notification triggers
 * them with.
 */
final class af_InAppActionManager
{
  final ConcurrentHashMap<String, Object[]> mActions = new ConcurrentHashMap<String, Object[]>();

  final void put(String plist, Object actions, String cancel)
  {
    mActions.put(plist, new Object[] { actions, cancel });
  }
}
