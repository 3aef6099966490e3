/*
 * Holds the details of one game entry as String and int fields, set through the no-argument
 * constructor and setters and read through getters. It implements Parcelable: writeToParcel
 * flattens the 27 fields into a Parcel, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in the same order and with the same types. It shares most field names
 * with BannerItem but adds three category fields and lacks focusimg_type, locale, master_img and
 * slave_img. Its parcel order also differs, so a parcel written by one class cannot be read by the
 * other.
 */
package com.calsano.mge.json;

import android.os.Parcel;
import android.os.Parcelable;

public class GameItem implements Parcelable {
    /**
     * Shared key string that this class never reads itself, so how it is used is up to callers.
     */
    public static final String GAME_ITEM_EXTRA = "game_item";
    private String zh_name;

    private String landscape_img;

    /**
     * One of two int fields, written and read as the third parcel value. Its type must match in
     * both parcel methods.
     */
    private int SystemTime;

    private String player_num;

    private String online_url;

    private String appid;

    private String en_name;

    private String version;

    private String en_index;

    private String download_url;

    private String zh_index;

    private String description;

    private String packtool_id;

    private String en_index_update;

    private String orientation;

    private String portrait_img;

    /**
     * The three category fields are stored and parcelled in the order 3, 1, 2, not numerically.
     * Any reordering on one side of the parcel code must be made on the other side too.
     */
    private String category_3;

    private String category_1;

    private String category_2;

    private String icon_url;

    private String size;

    private String support_sdk;

    private String resource_type;

    private String md5;

    private String package_id;

    private String rating;

    /**
     * Held as an int although en_index_update is a String. It is the final parcel value, written
     * with writeInt and read with readInt.
     */
    private int zh_index_update;

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public void setLandscape_img(String landscape_img) {
        this.landscape_img = landscape_img;
    }

    /**
     * The parameter has the same name as the field, so this. is what makes the assignment reach
     * the field. Without it, the parameter would be assigned to itself and the field would stay 0.
     */
    public void setSystemTime(int SystemTime) {
        this.SystemTime = SystemTime;
    }

    public void setPlayer_num(String player_num) {
        this.player_num = player_num;
    }

    public void setOnline_url(String online_url) {
        this.online_url = online_url;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setEn_index(String en_index) {
        this.en_index = en_index;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setZh_index(String zh_index) {
        this.zh_index = zh_index;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPacktool_id(String packtool_id) {
        this.packtool_id = packtool_id;
    }

    public void setEn_index_update(String en_index_update) {
        this.en_index_update = en_index_update;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPortrait_img(String portrait_img) {
        this.portrait_img = portrait_img;
    }

    public void setCategory_3(String category_3) {
        this.category_3 = category_3;
    }

    public void setCategory_1(String category_1) {
        this.category_1 = category_1;
    }

    public void setCategory_2(String category_2) {
        this.category_2 = category_2;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSupport_sdk(String support_sdk) {
        this.support_sdk = support_sdk;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setZh_index_update(int zh_index_update) {
        this.zh_index_update = zh_index_update;
    }

    public String getZh_name() {
        return zh_name;
    }

    public String getLandscape_img() {
        return landscape_img;
    }

    public int getSystemTime() {
        return SystemTime;
    }

    public String getPlayer_num() {
        return player_num;
    }

    public String getOnline_url() {
        return online_url;
    }

    public String getAppid() {
        return appid;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getVersion() {
        return version;
    }

    public String getEn_index() {
        return en_index;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getZh_index() {
        return zh_index;
    }

    public String getDescription() {
        return description;
    }

    public String getPacktool_id() {
        return packtool_id;
    }

    public String getEn_index_update() {
        return en_index_update;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPortrait_img() {
        return portrait_img;
    }

    public String getCategory_3() {
        return category_3;
    }

    public String getCategory_1() {
        return category_1;
    }

    public String getCategory_2() {
        return category_2;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getSize() {
        return size;
    }

    public String getSupport_sdk() {
        return support_sdk;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getRating() {
        return rating;
    }

    public int getZh_index_update() {
        return zh_index_update;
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
     * Writes each field once, in a fixed order that differs from BannerItem's, and ignores flags.
     * Null Strings are written as null markers and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zh_name);
        dest.writeString(this.landscape_img);
        dest.writeInt(this.SystemTime);
        dest.writeString(this.player_num);
        dest.writeString(this.online_url);
        dest.writeString(this.appid);
        dest.writeString(this.en_name);
        dest.writeString(this.version);
        dest.writeString(this.en_index);
        dest.writeString(this.download_url);
        dest.writeString(this.zh_index);
        dest.writeString(this.description);
        dest.writeString(this.packtool_id);
        dest.writeString(this.en_index_update);
        dest.writeString(this.orientation);
        dest.writeString(this.portrait_img);
        dest.writeString(this.category_3);
        dest.writeString(this.category_1);
        dest.writeString(this.category_2);
        dest.writeString(this.icon_url);
        dest.writeString(this.size);
        dest.writeString(this.support_sdk);
        dest.writeString(this.resource_type);
        dest.writeString(this.md5);
        dest.writeString(this.package_id);
        dest.writeString(this.rating);
        // The last value is an int. The constructor's final readInt only lines up if every earlier
        // read consumed exactly one value of the matching type.
        dest.writeInt(this.zh_index_update);
    }

    /**
     * Leaves all Strings null and both ints 0 until setters fill them.
     */
    public GameItem() {
    }

    /**
     * Reads the 27 values back in writeToParcel's order. For example, zh_name comes first, then
     * landscape_img, then the int SystemTime. Reading category_1 before category_3 here would swap
     * those two fields without any error. The constructor is protected so that callers go through
     * CREATOR.
     */
    protected GameItem(Parcel in) {
        this.zh_name = in.readString();
        this.landscape_img = in.readString();
        this.SystemTime = in.readInt();
        this.player_num = in.readString();
        this.online_url = in.readString();
        this.appid = in.readString();
        this.en_name = in.readString();
        this.version = in.readString();
        this.en_index = in.readString();
        this.download_url = in.readString();
        this.zh_index = in.readString();
        this.description = in.readString();
        this.packtool_id = in.readString();
        this.en_index_update = in.readString();
        this.orientation = in.readString();
        this.portrait_img = in.readString();
        this.category_3 = in.readString();
        this.category_1 = in.readString();
        this.category_2 = in.readString();
        this.icon_url = in.readString();
        this.size = in.readString();
        this.support_sdk = in.readString();
        this.resource_type = in.readString();
        this.md5 = in.readString();
        this.package_id = in.readString();
        this.rating = in.readString();
        this.zh_index_update = in.readInt();
    }

    /**
     * Required by the Parcelable contract. Android finds this public static field named CREATOR to
     * rebuild GameItem instances from a Parcel.
     */
    public static final Parcelable.Creator<GameItem> CREATOR = new Parcelable.Creator<GameItem>() {
        @Override
        public GameItem createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the 27 values written by
            // writeToParcel.
            return new GameItem(source);
        }

        @Override
        public GameItem[] newArray(int size) {
            // Returns an array of the requested length with every slot null. Filling it is left to
            // the caller.
            return new GameItem[size];
        }
    };
}
