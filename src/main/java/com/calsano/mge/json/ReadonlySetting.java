/*
 * Holds read-only settings parsed by Gson: a pn string, a list of URL sets and the Laya
 * configuration. Nothing here checks the values, so each getter returns whatever the JSON held, or
 * null when a key is absent. The nested entry type has setters as well, so callers can build URL
 * sets in code as well as read them from JSON.
 */
package com.calsano.mge.json;

import java.util.List;

/**
 * Gson target of raw/wge_readonly_setting.
 */
public class ReadonlySetting {
    /**
     * Null when the JSON has no pn key.
     */
    private String pn;

    /**
     * Each entry pairs a language with its list, banner, initial list and cocos engine URLs.
     */
    private List<UrlEntity> url;

    /**
     * Typed as Object, so Gson builds whatever shape the JSON holds, such as a map for a JSON
     * object or a list for an array.
     */
    private Object laya_config;

    public String getPn() {
        return pn;
    }

    public List<UrlEntity> getUrl() {
        return url;
    }

    public Object getLaya_config() {
        return laya_config;
    }

    /**
     * Plain holder of five strings with no logic. Each getter returns null until its setter has been
     * called.
     */
    public static class UrlEntity {
        /**
         * Gson fills these fields through reflection, not through the setters.
         */
        private String language;

        private String game_list;

        private String banner_list;

        private String init_game_list;

        private String cocos_engine;

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setGame_list(String game_list) {
            this.game_list = game_list;
        }

        public void setBanner_list(String banner_list) {
            this.banner_list = banner_list;
        }

        public void setInit_game_list(String init_game_list) {
            this.init_game_list = init_game_list;
        }

        public void setCocos_engine(String cocos_engine) {
            this.cocos_engine = cocos_engine;
        }

        public String getLanguage() {
            return language;
        }

        public String getGame_list() {
            return game_list;
        }

        public String getBanner_list() {
            return banner_list;
        }

        public String getInit_game_list() {
            return init_game_list;
        }

        public String getCocos_engine() {
            return cocos_engine;
        }
    }
}
