/*
 * Gson holder for a list of banner entries under gamelists.
 */
package com.calsano.mge.json;

import java.util.List;

public class BannerList {
    private List<BannerItem> gamelists;

    public List<BannerItem> getGamelists() {
        return gamelists;
    }
}
