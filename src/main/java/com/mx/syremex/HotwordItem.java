/*
 * Plain holder for one hot search word: its shown title, rank, search query and link.
 */
package com.mx.syremex;

public final class HotwordItem {
    public String title;
    public int rank;
    public String query;
    public String link;
}
