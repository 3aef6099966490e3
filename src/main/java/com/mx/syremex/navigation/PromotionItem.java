/*
 * Models a promotion read from or written to JSON, and works out when it may be shown. Start and
 * end time strings become millisecond timestamps through Timestamp.valueOf, and the display-hour
 * string expands into a sorted hour list. buildDisplayTimes combines both into candidate instants,
 * which nextDisplayTime searches, while shouldDisplayNow checks the current hour against the same
 * list; toJson writes the stored fields back, including icon_path.
 */
package com.mx.syremex.navigation;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromotionItem
{
    public int id;
    public String title;
    public String content;
    public String url;
    public String displayTimeRanges;
    public int handleType;
    public String iconUrl;
    public String notifyIconUrl;
    public String iconPath;
    public String startTime;
    public String endTime;
    public String source;
    public long startTimestamp;
    public long endTimestamp;
    public boolean displayFlag;
    public String extra;
    public String pushMsgId;
    
    public PromotionItem() {
        // Defaults: no display hours and source "ad".
        this.displayTimeRanges = "";
        this.source = "ad";
    }
    
    public PromotionItem(final JSONObject jsonObject) {
        this.displayTimeRanges = "";
        this.source = "ad";
        // optInt and optString do not throw: a missing key yields 0 or the empty string, so absent
        // fields stay blank instead of failing.
        this.id = jsonObject.optInt("id");
        this.title = jsonObject.optString("title");
        this.content = jsonObject.optString("content");
        this.url = jsonObject.optString("url");
        this.displayTimeRanges = jsonObject.optString("display_time_segment");
        this.handleType = jsonObject.optInt("handle_type");
        this.iconUrl = jsonObject.optString("icon_url");
        this.startTime = jsonObject.optString("start_time");
        this.endTime = jsonObject.optString("end_time");
        // Parsed once here so scheduling works in milliseconds; empty or unparsable times give 0.
        this.startTimestamp = parseTimestamp(this.startTime);
        this.endTimestamp = parseTimestamp(this.endTime);
        this.displayFlag = jsonObject.optBoolean("display_flag");
        // An empty source is replaced by "ad" in refreshIconAndSource.
        this.source = jsonObject.optString("source");
        this.pushMsgId = jsonObject.optString("msgId");
        this.refreshIconAndSource(jsonObject);
    }
    
    /**
     * Drops the cached icon path whenever the incoming icon URL differs from the stored one, then
     * falls back to source "ad" when source is empty. Called from the constructor right after
     * iconUrl was set from the same key, so there only the source fallback can take effect.
     */
    private void refreshIconAndSource(final JSONObject jsonObject) {
        final String optString = jsonObject.optString("icon_url");
        if (optString == null || !optString.equals(this.iconUrl)) {
            this.iconPath = null;
            this.iconUrl = optString;
        }
        if (TextUtils.isEmpty(this.source)) {
            this.source = "ad";
        }
    }
    
    /**
     * Refreshes fields from another copy of the promotion; id, displayFlag, pushMsgId,
     * notifyIconUrl and extra keep their values. The icon path is cleared when the icon URL
     * changes, so the path cached for the old icon is not kept.
     */
    public final void updateFrom(final JSONObject jsonObject) {
        this.title = jsonObject.optString("title");
        this.content = jsonObject.optString("content");
        this.url = jsonObject.optString("url");
        this.displayTimeRanges = jsonObject.optString("display_time_segment");
        this.handleType = jsonObject.optInt("handle_type");
        if (!jsonObject.optString("icon_url").equals(this.iconUrl)) {
            this.iconPath = null;
        }
        this.iconUrl = jsonObject.optString("icon_url");
        this.startTime = jsonObject.optString("start_time");
        this.endTime = jsonObject.optString("end_time");
        this.startTimestamp = parseTimestamp(this.startTime);
        this.endTimestamp = parseTimestamp(this.endTime);
        this.source = jsonObject.optString("source");
        this.refreshIconAndSource(jsonObject);
    }
    
    /**
     * Expects the JDBC form yyyy-mm-dd hh:mm:ss with optional fraction; empty or malformed text
     * yields 0, and the exception is only printed.
     */
    private static long parseTimestamp(final String s) {
        long time = 0L;
        try {
            if (!TextUtils.isEmpty(s)) {
                time = Timestamp.valueOf(s).getTime();
            }
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return time;
    }
    
    // Ranges are separated by ':'; each is a single hour or "from,to"
    private ArrayList<Integer> parseHours() {
        final ArrayList<Integer> list = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(this.displayTimeRanges)) {
            final String[] split = this.displayTimeRanges.split(":");
            for (int n = 0; n < split.length; ++n) {
                final String s = split[n];
                if (s.indexOf(",") == -1) {
                    // An entry that is not a number throws NumberFormatException, which this
                    // method does not catch.
                    list.add(Integer.parseInt(s));
                }
                else {
                    final String[] range = s.split(",");
                    // Both ends are included: "9,11" adds 9, 10 and 11, while a reversed range
                    // such as "11,9" adds nothing.
                    for (int hour = Integer.parseInt(range[0]), lastHour = Integer.parseInt(range[1]); hour <= lastHour; ++hour) {
                        list.add(hour);
                    }
                }
            }
            // Sorted so each day's candidates come out in ascending time, which nextDisplayTime
            // depends on when taking the first later one.
            Collections.sort(list);
        }
        return list;
    }
    
    /**
     * Walks day by day from the start timestamp, setting each listed hour on the current day and
     * keeping times strictly after the start and no later than the end; minutes and seconds stay
     * those of the start. Example: start day one 10:30, end day two 12:00, hours 9 and 11 give day
     * one 11:30, then day two 9:30 and 11:30. An empty hour list gives no times.
     */
    private ArrayList<Long> buildDisplayTimes() {
        final ArrayList<Long> list = new ArrayList<Long>();
        final ArrayList<Integer> hours = this.parseHours();
        final Timestamp timestamp = new Timestamp(this.startTimestamp);
        while (timestamp.getTime() < this.endTimestamp) {
            for (int i = 0; i < hours.size(); ++i) {
                timestamp.setHours(hours.get(i));
                if (timestamp.getTime() > this.startTimestamp && timestamp.getTime() <= this.endTimestamp) {
                    list.add(timestamp.getTime());
                }
            }
            // Moving to the next day and then to hour zero makes the loop test compare that day's
            // earliest candidate against the end.
            timestamp.setDate(timestamp.getDate() + 1);
            timestamp.setHours(0);
        }
        return list;
    }
    
    /**
     * Returns the first candidate time later than now, or now itself when none remains, with its
     * minute replaced by a random value from 0 to 59. Example: now 10:15 with candidates 9:30 and
     * 11:30 gives 11 o'clock plus the random minute. When no candidate remains, the minute
     * replacement can place the result before now.
     */
    public final long nextDisplayTime() {
        final Random random = new Random(System.currentTimeMillis());
        final int minute = random.nextInt(60);
        final long currentTimeMillis = System.currentTimeMillis();
        final ArrayList<Long> buildDisplayTimes = this.buildDisplayTimes();
        long displayTime = currentTimeMillis;
        for (int i = 0; i < buildDisplayTimes.size(); ++i) {
            final Long time = buildDisplayTimes.get(i);
            if (currentTimeMillis < time) {
                displayTime = time;
                break;
            }
        }
        final Timestamp timestamp = new Timestamp(displayTime);
        timestamp.setMinutes(minute);
        return timestamp.getTime();
    }
    
    /**
     * True only when displayFlag is false, the current hour is in the parsed hour list and now
     * lies strictly between the start and end timestamps; a set displayFlag always gives false.
     */
    public final boolean shouldDisplayNow() {
        final boolean b = false;
        boolean b2;
        if (this.displayFlag) {
            b2 = b;
        }
        else {
            final Date date = new Date();
            final int hours = date.getHours();
            final ArrayList<Integer> hours2 = this.parseHours();
            b2 = b;
            if (hours2.contains(hours)) {
                b2 = b;
                if (date.getTime() > this.startTimestamp) {
                    b2 = b;
                    if (date.getTime() < this.endTimestamp) {
                        b2 = true;
                    }
                }
            }
        }
        return b2;
    }
    
    /**
     * Writes the same keys the constructor reads, plus icon_path; the timestamps, notifyIconUrl
     * and extra are not written. Putting a null value removes that key, so unset string fields are
     * left out, and a JSONException is printed with the object built so far returned.
     */
    public final JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.id);
            jsonObject.put("title", this.title);
            jsonObject.put("content", this.content);
            jsonObject.put("url", this.url);
            jsonObject.put("display_time_segment", this.displayTimeRanges);
            jsonObject.put("handle_type", this.handleType);
            jsonObject.put("icon_url", this.iconUrl);
            jsonObject.put("icon_path", this.iconPath);
            jsonObject.put("start_time", this.startTime);
            jsonObject.put("end_time", this.endTime);
            jsonObject.put("display_flag", this.displayFlag);
            jsonObject.put("source", this.source);
            jsonObject.put("msgId", this.pushMsgId);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }
    
    @Override
    public final String toString() {
        return "Promotion [mId=" + this.id + ", mTitle=" + this.title + ", mContent=" + this.content + ", mUrl=" + this.url + ", mDisplayTimeRanges=" + this.displayTimeRanges + ", mHandlerType=" + this.handleType + ", mIconUrl=" + this.iconUrl + ", mNotifyIconUrl=" + this.notifyIconUrl + ", mIconPath=" + this.iconPath + ", mStartTime=" + this.startTime + ", mEndTime=" + this.endTime + ", mSource=" + this.source + ", mStartTimestamp=" + this.startTimestamp + ", mEndTimestamp=" + this.endTimestamp + ", mDisplayFlag=" + this.displayFlag + ", mExtra=" + this.extra + ", mPushMsgId=" + this.pushMsgId + "]";
    }
}
