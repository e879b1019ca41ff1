/*
 * Gates logging by level: each method writes to Android Log under one fixed tag only when its flag
 * is on. All three private flags start off and are never set here, so every call does nothing.
 */
package com.renvinor.log;

import android.util.Log;

public final class DebugLog {
  private static String tag;
  private static boolean debugEnabled, infoEnabled, errorEnabled;

  static {
    tag = "3dLib";
    debugEnabled = false;
    infoEnabled = false;
    errorEnabled = false;
  }

  public static void error(final String message) {
    if (errorEnabled) {
      Log.e(tag, message);
    }
  }

  public static void info(final String message) {
    if (infoEnabled) {
      Log.i(tag, message);
    }
  }

  public static void debug(final String message) {
    if (debugEnabled) {
      Log.d(tag, message);
    }
  }
}
