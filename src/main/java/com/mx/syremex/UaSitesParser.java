/*
 * Turns a loaded XML document into UaSiteItem rules appended to the manager's siteItems list.
 * Documents whose root element is not "special_ua_sites" add nothing. Each "site_item" element
 * supplies ua_type and ua_scope from its attributes, and the host from the trimmed text of its
 * first child.
 */
package com.mx.syremex;

import com.mx.braretro.xml.DocumentCallback;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class UaSitesParser extends DocumentCallback {

    @Override
    public final void onDocumentLoaded(Document document) {
        Element root = document.getDocumentElement();
        if ("special_ua_sites".equals(root.getNodeName())) {
            NodeList nodelist = root.getElementsByTagName("site_item");
            int count = nodelist.getLength();
            for (int j = 0; j < count; j++) {
                Element siteElement = (Element) nodelist.item(j);
                String uaType = siteElement.getAttribute("ua_type");
                String uaScope = siteElement.getAttribute("ua_scope");
                // Each site_item must have the host text as its first child.
                String host = siteElement.getFirstChild().getNodeValue().trim();

                UaSiteItem uasiteitem = new UaSiteItem(manager, host, uaType, uaScope);
                // Rules are appended rather than replacing earlier ones, so parsing the same
                // document twice adds every rule twice.
                manager.siteItems.add(uasiteitem);
            }

        }
    }

    UaSitesParser(UserAgentManager useragentmanager) {
        manager = useragentmanager;
    }

    private final UserAgentManager manager;
}
