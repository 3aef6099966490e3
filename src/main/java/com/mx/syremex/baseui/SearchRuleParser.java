/*
 * Fills the shared AddressPanel.searchRules map from rule tags as XML parse events arrive. Each
 * accepted rule is keyed by its trimmed, lowercased host. A host already present gets the new
 * keywords merged into its existing rule, and a new host gets a fresh SearchRule.
 */
package com.mx.syremex.baseui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

import com.mx.braretro.xml.XmlConfigHandler;

final class SearchRuleParser extends XmlConfigHandler
{
  String host = "";
  String keys = "";
  String[] keyArray = null;
  ArrayList<String> rules = new ArrayList<>();
  final AddressPanel addressPanel;

  protected SearchRuleParser(AddressPanel panel)
  {
    this.addressPanel = panel;
  }

  @Override
  public final void onParseEvent(XmlPullParser parser, int eventType)
  {
    // Only rule tags with a nonempty host and a keys attribute count; an empty keys value is
    // accepted.
    if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equals(("rule"))))
    {
      // These fields hold only the attributes of the most recent rule tag.
      this.host = parser.getAttributeValue("", ("host"));
      this.keys = parser.getAttributeValue("", ("keys"));
      if ((TextUtils.isEmpty(this.host)) || (this.keys == null))
        return;
      this.host = this.host.trim().toLowerCase(Locale.ENGLISH);
      this.keys = this.keys.trim();
      // Example: tags for host "Example.com" with keys "a|b" and then "b|c" leave one rule under
      // "example.com" with keywords a, b and c.
      if (AddressPanel.searchRules.containsKey(this.host))
      {
        SearchRule rule = AddressPanel.searchRules.get(this.host);
        HashSet<String> keywordSet = SearchRule.parseKeywords(this.keys);
        Iterator<String> iterator = keywordSet.iterator();
        while (iterator.hasNext())
        {
          String keyword = iterator.next();
          rule.addKeyword(keyword);
        }
      }
      else
      {
        SearchRule rule = new SearchRule(this.addressPanel, this.host, this.keys);
        AddressPanel.searchRules.put(rule.getHost(), rule);
      }
    }
  }
}
