/*
 * Carries one quick-dial record. A record is either filled field by field from a database row, as
 * CursorToItemsParser does, or built from a JSON object whose info array becomes a carousel of
 * QuickDialCarouselItem entries. Both constructors first set the same defaults: quickDialId -1,
 * deletable true, screen "normal", source 2, flag 0 and version 0. Only the no-argument form also
 * sets title, url and iconUrl to empty strings.
 */
package com.mx.syremex.navigation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuickDialItemData {
    public String parentId;
    public boolean isFolder;
    public byte[] icon;
    public String title;
    public String url;
    public String iconUrl;
    public boolean deletable;
    public boolean deleted;
    public String screen;
    public String align;
    public String language;
    int supportFrom;
    int supportSdk;
    public int unused;
    public int position;
    public int sort;
    public int source;
    public int flag;
    public boolean userModified;
    public boolean locallyDeleted;
    public int originalId;
    public int color;
    public ArrayList<QuickDialCarouselItem> carousel;
    public int version;
    private int pendingIndex;
    public int quickDialId;
    public int rowId; // The value of the key column "_id"

    public QuickDialItemData() {

        this.quickDialId = -1;
        this.deletable = true;
        this.deleted = false;
        this.screen = "normal";
        this.source = 2;
        this.flag = 0;
        this.userModified = false;
        this.version = 0;
        this.pendingIndex = -1;
        this.title = "";
        this.url = "";
        this.iconUrl = "";
    }

    /**
     * The id and ver keys are required integers, and info is a required array. Each info element
     * must itself be a JSON object string, and it is parsed into a carousel item with a 1-based
     * position, so the third element gets position 3. In this form title, url and iconUrl stay
     * null.
     */
    public QuickDialItemData(String json) throws JSONException {

        this.quickDialId = -1;
        this.deletable = true;
        this.deleted = false;
        this.screen = "normal";
        this.source = 2;
        this.flag = 0;
        this.userModified = false;
        this.version = 0;
        this.pendingIndex = -1;
        JSONObject jsonObject = new JSONObject(json);
        this.quickDialId = jsonObject.getInt("id");
        this.version = jsonObject.getInt("ver");
        JSONArray jsonArray = jsonObject.getJSONArray("info");
        for (int i = 0; i < jsonArray.length(); i++) {

            // The carousel is created lazily, so an empty info array leaves it null rather than an
            // empty list.
            if (carousel == null) {
                carousel = new ArrayList();
            }
            // Each item receives this record's id and version, which are both read before the loop
            // starts.
            QuickDialCarouselItem dialCarouselItem =
                    new QuickDialCarouselItem(quickDialId, version, i + 1,
                            jsonArray.getString(i));
            carousel.add(dialCarouselItem);
        }
    }

    /**
     * icon, isFolder and parentId are not printed. The carousel prints through each item's own
     * toString.
     */
    public final String toString() {
        return new StringBuilder().append("QuickDialItemData [id=").append(this.quickDialId)
                .append(", title=").append(this.title).append(", url=").append(this.url)
                .append(", iconUrl=").append(this.iconUrl).append(", deletable=")
                .append(this.deletable).append(", screen=").append(this.screen)
                .append(", align=").append(this.align).append(", language=").append(this.language)
                .append(", supportFrom=").append(this.supportFrom).append(", supportSdk=")
                .append(this.supportSdk).append(", position=").append(this.position)
                .append(", sort=").append(this.sort).append(", source=").append(this.source)
                .append(", flag=").append(this.flag).append(", userModified=")
                .append(this.userModified).append(", version=").append(this.version)
                .append(", carousel=").append(this.carousel).append("]").toString();
    }
}
