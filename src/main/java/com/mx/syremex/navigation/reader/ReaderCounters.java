/*
 * Process-wide static counters, each starting at zero and writable from anywhere.
 */
package com.mx.syremex.navigation.reader;

public final class ReaderCounters
{
  public static int newCount = 0;
  public static int unreadCount = 0;
  public static int errorCount = 0;
}
