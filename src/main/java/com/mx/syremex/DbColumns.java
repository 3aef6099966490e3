/*
 * Holds constant column-name lists, one public static String array per table or query, with no
 * logic. The order inside each array is the order in which its names are listed. Anything built
 * from an array by position depends on that order.
 */
package com.mx.syremex;

public final class DbColumns
{

    /**
     * Ad records: id, target URL, title and a count of how often the ad was shown.
     */
    public static final String AD_COLUMNS[] = {
        "adid", "adurl", "adtitle", "showcount"
    };
    public static final String AREA_COLUMNS[] = {
        "area_id", "city", "history", "hot_city", "is_china", "history_data", "update_date"
    };
    /**
     * Business entries bounded by start_timestamp and end_timestamp, with a display count and
     * content.
     */
    public static final String BIZ_COLUMNS[] = {
        "_id", "biz_type", "mx_position", "url_content", "start_timestamp", "end_timestamp", 
        "_count", "display_content"
    };
    public static final String BOOKMARK_COLUMNS[] = {
        "_id", "title", "url", "visits", "status", "last_visit", "favicon", "add_to_qa"
    };
    /**
     * Per-button tap counts, each with a timestamp.
     */
    public static final String BUTTON_COLUMNS[] = {
        "_id", "buttonname", "buttontype", "tapcount", "timestamp"
    };
    /**
     * Carousel entries. The carouse_title and carouse_url spellings differ from the carousel_
     * prefix used by the other names, and lookups by name must use them exactly as written.
     */
    public static final String CAROUSEL_COLUMNS[] = {
        "_id", "qd_id", "carouse_title", "carouse_url", "version", "carousel_screen", "carousel_pos", "carousel_icon_url", "carousel_icon"
    };
    public static final String CREDENTIAL_COLUMNS[] = {
        "host", "username", "password"
    };
    /**
     * The longest list, with twenty names. It includes the progress fields total_bytes,
     * current_bytes and last_second_total_bytes next to the transfer status and control fields.
     */
    public static String DOWNLOAD_COLUMNS[] = {
        "_id", "uri", "local_trans_task_id", "title", "status", "total_bytes", "current_bytes", "_data", "description", "destination", 
        "mimetype", "lastmod", "visibility", "control", "supportrange", "last_second_total_bytes", "operation", "server_path", "type", "args"
    };
    public static final String EVENT_COLUMNS[] = {
        "_id", "eventtype", "eventcontent", "timestamp"
    };
    /**
     * Same as EVENT_COLUMNS plus an eventcount column before timestamp.
     */
    public static final String EVENT_COUNT_COLUMNS[] = {
        "_id", "eventtype", "eventcontent", "eventcount", "timestamp"
    };
    /**
     * Adds eventsort after eventtype, on top of the counted event columns.
     */
    public static final String EVENT_SORT_COLUMNS[] = {
        "_id", "eventtype", "eventsort", "eventcontent", "eventcount", "timestamp"
    };
    /**
     * Keyed by host. TOUCH_ICON is the only upper-case name here.
     */
    public static final String FAVICON_COLUMNS[] = {
        "host", "favicon", "TOUCH_ICON"
    };
    public static final String FAVORITE_COLUMNS[] = {
        "_id", "parent", "guid", "title", "url", "position", "level", "src", "visits", "type", 
        "last_modify", "favicon", "most_favorite", "fast_group"
    };
    public static final String FEEDBACK_COLUMNS[] = {
        "_id", "msg_id", "reply_Date", "feedback_content", "reply_content"
    };
    public static final String HISTORY_COLUMNS[] = {
        "_id", "title", "url", "visits", "source", "type", "position", "icon_url", "icon"
    };
    public static final String LOGIN_COLUMNS[] = {
        "_id", "time", "login_state", "type_name", "type_action", "data"
    };
    public static final String MEDIA_COLUMNS[] = {
        "_id", "name", "path", "thumbnailPath", "source", "isSelected", "url", "thumbnailUrl", "downloadState", "_count"
    };
    public static final String NEWS_CHANNEL_COLUMNS[] = {
        "_id", "dr", "category", "news_id", "shared", "channels", "load_images", "network_type"
    };
    public static final String NEWS_COLUMNS[] = {
        "_id", "title", "item_id", "from_uri", "icon_url", "icon_path", "info", "brief", "creator", "item_updated", 
        "section_id", "has_read", "top_news", "old_section_id", "info_type"
    };
    public static final String QUICKDIAL_COLUMNS[] = {
        "_id", "quickdial_id", "title", "url", "source", "position", "deletable", "screen", "language", "flag", 
        "user_modified", "deleted", "is_folder", "parent_id", "icon_url", "icon"
    };
    /**
     * Every name is prefixed with mxquickdial or mxquickdial_carousel, so names that would
     * otherwise clash stay distinct across the two tables. The quick-dial part has 15 names, omits
     * deleted, and puts icon_url and icon before is_folder and parent_id, unlike
     * QUICKDIAL_COLUMNS. The carousel part adds 7 more, for 22 in all.
     */
    public static final String QUICKDIAL_JOIN_COLUMNS[] = {
        "mxquickdial._id", "mxquickdial.quickdial_id", "mxquickdial.title", "mxquickdial.url", "mxquickdial.source", "mxquickdial.position", "mxquickdial.deletable", "mxquickdial.screen", "mxquickdial.language", "mxquickdial.flag", 
        "mxquickdial.user_modified", "mxquickdial.icon_url", "mxquickdial.icon", "mxquickdial.is_folder", "mxquickdial.parent_id", "mxquickdial_carousel.carouse_title", "mxquickdial_carousel.carouse_url", "mxquickdial_carousel.version", "mxquickdial_carousel.carousel_pos", "mxquickdial_carousel.carousel_screen", 
        "mxquickdial_carousel.carousel_icon_url", "mxquickdial_carousel.carousel_icon"
    };
    public static final String SECTION_COLUMNS[] = {
        "_id", "title", "section_id", "icon", "show_img", "show_title", "icon_url", "parent_id", "language", "position", 
        "status", "unread_count"
    };
    public static final String SERVER_COLUMNS[] = {
        "_id", "server_path", "status"
    };
    public static final String TRACK_COLUMNS[] = {
        "_id", "m", "n", "track_time"
    };

    /**
     * The class has only static members, so this empty constructor does nothing.
     */
    public DbColumns()
    {
    }

}
