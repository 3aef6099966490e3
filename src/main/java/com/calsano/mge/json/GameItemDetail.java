/*
 * Read-only Gson holder for a game's details: up to five picture paths and a description. The
 * fields are filled only by deserialisation, so any key missing from the JSON leaves its getter
 * returning null.
 */
package com.calsano.mge.json;

public class GameItemDetail {
    private String pic1_path;
    private String pic2_path;
    private String pic3_path;
    private String pic4_path;
    private String pic5_path;
    private String description;

    public String getPic1_path() {
        return pic1_path;
    }

    public String getPic2_path() {
        return pic2_path;
    }

    public String getPic3_path() {
        return pic3_path;
    }

    public String getPic4_path() {
        return pic4_path;
    }

    public String getPic5_path() {
        return pic5_path;
    }

    public String getDescription() {
        return description;
    }
}
