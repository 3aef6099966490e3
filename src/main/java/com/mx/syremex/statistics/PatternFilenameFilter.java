/*
 * Accepts a file only when its whole name matches the regex, as String.matches requires; for
 * example ".*[_]{2}.*.zip" accepts "x__y.zip" but not "x_y.zip".
 */
package com.mx.syremex.statistics;

import java.io.File;
import java.io.FilenameFilter;

final class PatternFilenameFilter implements FilenameFilter {
  final String pattern;

  PatternFilenameFilter(String pattern) {
    this.pattern = pattern;
  }

  @Override
  public final boolean accept(File dir, String name) {
    return name.matches(this.pattern);
  }
}
