/*
 * Holds the display and download details of one banner entry as plain String and int fields.
 * Callers create it with the no-argument constructor, fill it through setters and read it back
 * through getters. It implements Parcelable: writeToParcel flattens all 28 fields into a Parcel,
 * and the Parcel constructor, reached through CREATOR, rebuilds them. Those two methods must visit
 * the fields in the same order and with the same read/write type, because a Parcel carries values
 * by position, not by name. Nothing here checks or converts values, so every String may be null
 * and both ints default to 0.
 */
package com.calsano.mge.json;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerItem implements Parcelable {
    /**
     * Shared key string that this class never reads itself, so how it is used is up to callers.
     */
    public static final String BANNER_ITEM_EXTRA = "banner_item";
    private String focusimg_type;

    private String locale;

    private String master_img;

    private String slave_img;

    private String package_id;

    private String appid;

    private String version;

    private String rating;

    private String md5;

    private String support_sdk;

    private String size;

    private String orientation;

    private String packtool_id;

    private String resource_type;

    private String player_num;

    private String zh_name;

    private String en_name;

    private String download_url;

    private String online_url;

    private String icon_url;

    /**
     * One of only two int fields. It travels through writeInt/readInt as the 21st parcel value, so
     * changing its type means changing both parcel methods together.
     */
    private int SystemTime;

    private String zh_index;

    private String en_index;

    /**
     * Held as an int while en_index_update is a String. The parcel methods follow each field's
     * declared type, so keep them in step if either type changes.
     */
    private int zh_index_update;

    private String en_index_update;

    private String description;

    private String portrait_img;

    private String landscape_img;

    public void setFocusimg_type(String focusimg_type) {
        this.focusimg_type = focusimg_type;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMaster_img(String master_img) {
        this.master_img = master_img;
    }

    public void setSlave_img(String slave_img) {
        this.slave_img = slave_img;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSupport_sdk(String support_sdk) {
        this.support_sdk = support_sdk;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPacktool_id(String packtool_id) {
        this.packtool_id = packtool_id;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public void setPlayer_num(String player_num) {
        this.player_num = player_num;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setOnline_url(String online_url) {
        this.online_url = online_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    /**
     * The parameter name is lowercase, so the bare name SystemTime already refers to the field and
     * no this. qualifier is needed here.
     */
    public void setSystemTime(int systemTime) {
        SystemTime = systemTime;
    }

    public void setZh_index(String zh_index) {
        this.zh_index = zh_index;
    }

    public void setEn_index(String en_index) {
        this.en_index = en_index;
    }

    public void setZh_index_update(int zh_index_update) {
        this.zh_index_update = zh_index_update;
    }

    public void setEn_index_update(String en_index_update) {
        this.en_index_update = en_index_update;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPortrait_img(String portrait_img) {
        this.portrait_img = portrait_img;
    }

    public void setLandscape_img(String landscape_img) {
        this.landscape_img = landscape_img;
    }

    public String getFocusimg_type() {
        return focusimg_type;
    }

    public String getLocale() {
        return locale;
    }

    public String getMaster_img() {
        return master_img;
    }

    public String getSlave_img() {
        return slave_img;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getAppid() {
        return appid;
    }

    public String getVersion() {
        return version;
    }

    public String getRating() {
        return rating;
    }

    public String getMd5() {
        return md5;
    }

    public String getSupport_sdk() {
        return support_sdk;
    }

    public String getSize() {
        return size;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPacktool_id() {
        return packtool_id;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getPlayer_num() {
        return player_num;
    }

    public String getZh_name() {
        return zh_name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getOnline_url() {
        return online_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getSystemTime() {
        return SystemTime;
    }

    public String getZh_index() {
        return zh_index;
    }

    public String getEn_index() {
        return en_index;
    }

    public int getZh_index_update() {
        return zh_index_update;
    }

    public String getEn_index_update() {
        return en_index_update;
    }

    public String getDescription() {
        return description;
    }

    public String getPortrait_img() {
        return portrait_img;
    }

    public String getLandscape_img() {
        return landscape_img;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only special content this
     * bitmask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order, ignoring flags. A null String is written as a null
     * marker and comes back as null from readString, so unset fields survive the round trip
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.focusimg_type);
        dest.writeString(this.locale);
        dest.writeString(this.master_img);
        dest.writeString(this.slave_img);
        dest.writeString(this.package_id);
        dest.writeString(this.appid);
        dest.writeString(this.version);
        dest.writeString(this.rating);
        dest.writeString(this.md5);
        dest.writeString(this.support_sdk);
        dest.writeString(this.size);
        dest.writeString(this.orientation);
        dest.writeString(this.packtool_id);
        dest.writeString(this.resource_type);
        dest.writeString(this.player_num);
        dest.writeString(this.zh_name);
        dest.writeString(this.en_name);
        dest.writeString(this.download_url);
        dest.writeString(this.online_url);
        dest.writeString(this.icon_url);
        // The ints go through writeInt to match readInt in the constructor. Writing one as a
        // String would shift every later read by a different-sized value.
        dest.writeInt(this.SystemTime);
        dest.writeString(this.zh_index);
        dest.writeString(this.en_index);
        dest.writeInt(this.zh_index_update);
        dest.writeString(this.en_index_update);
        dest.writeString(this.description);
        dest.writeString(this.portrait_img);
        dest.writeString(this.landscape_img);
    }

    /**
     * Leaves all Strings null and both ints 0 until setters are called. This is the constructor to
     * use when building an item field by field.
     */
    public BannerItem() {
    }

    /**
     * Rebuilds an item by reading the parcel in exactly the order writeToParcel wrote it. For
     * example, swapping the reads of locale and master_img would silently give each field the
     * other's value. Reading SystemTime with readString would misalign every field after it. The
     * constructor is protected so that outside code goes through CREATOR.
     */
    protected BannerItem(Parcel in) {
        this.focusimg_type = in.readString();
        this.locale = in.readString();
        this.master_img = in.readString();
        this.slave_img = in.readString();
        this.package_id = in.readString();
        this.appid = in.readString();
        this.version = in.readString();
        this.rating = in.readString();
        this.md5 = in.readString();
        this.support_sdk = in.readString();
        this.size = in.readString();
        this.orientation = in.readString();
        this.packtool_id = in.readString();
        this.resource_type = in.readString();
        this.player_num = in.readString();
        this.zh_name = in.readString();
        this.en_name = in.readString();
        this.download_url = in.readString();
        this.online_url = in.readString();
        this.icon_url = in.readString();
        this.SystemTime = in.readInt();
        this.zh_index = in.readString();
        this.en_index = in.readString();
        this.zh_index_update = in.readInt();
        this.en_index_update = in.readString();
        this.description = in.readString();
        this.portrait_img = in.readString();
        this.landscape_img = in.readString();
    }

    /**
     * Required by the Parcelable contract. Android looks up this public static field named CREATOR
     * to restore BannerItem instances from a Parcel.
     */
    public static final Parcelable.Creator<BannerItem> CREATOR = new Parcelable.Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the 28 values written by
            // writeToParcel.
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null. Filling it is
            // left to the caller.
            return new BannerItem[size];
        }
    };
}
