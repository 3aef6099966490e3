/*
 * Holds one search rule: a lowercased host, a keyword set split from a pipe-separated string, and
 * the command id of the first search engine whose name appears in the host, or -2 when none
 * matches.
 */
package com.mx.syremex.baseui;

import android.text.TextUtils;

import com.mx.syremex.SearchEngineManager;
import com.mx.syremex.SearchMenuItem;

import java.util.HashSet;
import java.util.Locale;

final class SearchRule
{
  public String name;
  private String host = "";
  private HashSet<String> keywords = new HashSet<>();
  int engineId = -2;
  public boolean enabled;
  final AddressPanel panel;

  public SearchRule(AddressPanel addressPanel, String hostName, String keys)
  {
    this.panel = addressPanel;
    this.host = hostName.toLowerCase(Locale.ENGLISH);
    this.keywords = parseKeywords(keys);
    this.engineId = lookupEngineId(hostName);
  }

  public static HashSet<String> parseKeywords(String keys)
  {
    HashSet<String> keywordSet = new HashSet<>();
    keys.trim();
    // Example: "a||b|a" yields {a, b}; empty pieces are skipped and duplicates collapse in the
    // set.
    for (String keyword : keys.split("\\|"))
    {
      if (!TextUtils.isEmpty(keyword))
        keywordSet.add(keyword);
    }
    return keywordSet;
  }

  public final void addKeyword(String keyword)
  {
    if (!TextUtils.isEmpty(keyword))
      this.keywords.add(keyword);
  }

  private static int lookupEngineId(String hostName)
  {
    for (SearchMenuItem item : SearchEngineManager.getInstance().getItems())
    {
      // The host is matched as passed, before lowercasing, so the check is case sensitive; the
      // first matching item wins.
      if (hostName.contains(item.getName()))
        return item.getCommandId();
    }
    return -2;
  }

  public final String getHost()
  {
    return this.host;
  }

  public final HashSet<String> getKeywords()
  {
    return this.keywords;
  }
}
