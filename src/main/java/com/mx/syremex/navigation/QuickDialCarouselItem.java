/*
 * Holds one entry of a quick dial's carousel. An entry is either built empty with defaults or
 * parsed from a JSON object string, and entries order by position.
 */
package com.mx.syremex.navigation;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuickDialCarouselItem implements Comparable {
    public String title;
    public String url;
    public String screen;
    public String iconUrl;
    public int qdVersion;
    public int qdId;
    public int position;
    public int extra;
    public byte[] data;

    /**
     * Sorting gives ascending position. For example, positions 3 and 1 return 2, which places the
     * second entry first.
     */
    public final int compareTo(Object o) {
        QuickDialCarouselItem other = (QuickDialCarouselItem) o;
        return this.position - other.position;
    }

    /**
     * qdId, qdVersion and position come from the caller. The title, icon_url and url keys are
     * required, and getString throws JSONException when any of them is missing, while screen is
     * optional.
     */
    public QuickDialCarouselItem(int qdId, int qdVersion, int position, String json)
            throws JSONException {
        super();
        this.title = "";
        this.url = "";
        this.screen = "normal";
        this.iconUrl = "";
        this.qdVersion = 0;
        this.qdId = qdId;
        this.qdVersion = qdVersion;
        this.position = position;

        JSONObject jsonObject = new JSONObject(json);
        this.title = jsonObject.getString("title");
        this.iconUrl = jsonObject.getString("icon_url");
        this.url = jsonObject.getString("url");
        // optString yields an empty string for a missing key, and the check below replaces that
        // with "normal", so screen is never empty after construction.
        screen = jsonObject.optString("screen");
        if (TextUtils.isEmpty(this.screen)) {
            this.screen = "normal";
        }
    }

    /**
     * Builds a default entry with empty strings, screen set to "normal", zero in every numeric
     * field and data left null.
     */
    public QuickDialCarouselItem() {
        super();
        this.title = "";
        this.url = "";
        this.screen = "normal";
        this.iconUrl = "";
        this.qdVersion = 0;
    }

    /**
     * The data bytes are not part of the printed string.
     */
    public final String toString() {
        return new StringBuilder()
                .append("QuickDialCarouselItem [qdID=")
                .append(this.qdId)
                .append(", title=")
                .append(this.title)
                .append(", url=")
                .append(this.url)
                .append(", screen=")
                .append(this.screen)
                .append(", iconUrl=")
                .append(this.iconUrl)
                .append(", qdVersion=")
                .append(this.qdVersion)
                .append(", position=")
                .append(this.position)
                .append("]")
                .toString();
    }
}
