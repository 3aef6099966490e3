/*
 * Finds the registrable part of a host, meaning the suffix plus one label before it, by looking
 * suffixes up in the mx_top_level_domain table. initTldList fills the table once from the raw tld
 * resource through TldLoadTask, unless the pref_top_level_domain_list_init flag is already set.
 * extractRegistrableDomain returns null until that flag is set, and then tries the longest
 * candidate suffix first through queryTld.
 */
package com.mx.syremex;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.common.UrlUtils;
import com.mx.braretro.TaskExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 单例 做一些提取Top Level Domain的操作
 */
public final class TopLevelDomain {

    private static TopLevelDomain instance = null;

    private TopLevelDomain() {
    }

    public static TopLevelDomain getInstance() {
        if (instance == null) {
            instance = new TopLevelDomain();
        }
        return instance;
    }

    /**
     * Reads the flag that TldLoadTask sets after a committed load.
     */
    private static boolean isTldListLoaded() {
        return BrowserPreferences.getInstance().getBoolean("pref_top_level_domain_list_init", false);
    }

    /**
     * Does nothing once the flag is set; otherwise the whole resource is loaded on a TaskExecutor
     * thread.
     */
    public final void initTldList(Context context) {
        if (!TopLevelDomain.isTldListLoaded()) {
            TaskExecutor.getInstance().execute(new TldLoadTask(this, context));
        }
    }

    /**
     * 提取顶级域名加上前一级的域名，找不到顶级域名时返回null
     */
    public static String extractRegistrableDomain(String url) {

        if (isTldListLoaded() && url != null) {
            String rawUrl = "raw Url = " + url;
            String standardUrl = url;
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http")) {
                    standardUrl = "http://" + url;
                }
            } else {
                standardUrl =null;
            }
            String standardHost = "standard Url = " + standardUrl;
            String domain = UrlUtils.getHost(standardUrl);

            // 46 is the code of '.'. A null host, or one with no dot or only a leading dot such as
            // localhost, is returned unchanged without any lookup.
            if (domain == null || domain.indexOf(46) <= 0) {
                return domain;
            } else {

                String suffix = null; // 顶级域名

                if (domain != null) {
                    String[] split = domain.split("\\.");
                    int len = split.length;
                    // Candidates are tried longest first: the last three labels, then the last
                    // two, then the last one. A multi-label suffix therefore wins over its final
                    // label.
                    if (len >= 3) {
                        String result = queryTld(split[len - 3] + "." + split[len - 2] + "." + split[len - 1]);
                        if (result != null) {
                            suffix = result;
                        } else {
                            result = queryTld(split[len - 2] + "." + split[len - 1]);
                            if (result != null) {
                                suffix = result;
                            } else {
                                suffix = queryTld(split[len - 1]);
                            }
                        }
                    } else if (len == 2) {
                        String result = queryTld(split[len - 2] + "." + split[len - 1]);
                        if (result != null) {
                            suffix = result;
                        } else {
                            suffix = queryTld(split[len - 1]);
                        }
                    } else {
                        suffix = queryTld(split[len - 1]);
                    }
                }
                // Example: for host news.example.co.uk with co.uk in the table but not
                // example.co.uk, the suffix sits at index 13. The prefix news.example. contains a
                // dot, its last label example is kept, and the result is example.co.uk.
                if (suffix != null) {
                    int index = domain.lastIndexOf(suffix);
                    String substring = domain.substring(0, index);
                    int dotIndex = substring.indexOf(46);
                    // A prefix with no dot after position 0 leaves the host as it is. For host
                    // co.uk the prefix is empty, so co.uk is returned.
                    if (dotIndex > 0) {
                        String[] split = substring.split("\\.");
                        String pre = split[split.length - 1];
                        domain = pre + "." + suffix;
                    }
                    return domain;
                }
            }
        }
        // Reached when the list is not loaded, url is null, or no candidate suffix is in the
        // table.
        return null;
    }

    /**
     * Each line of the raw resource becomes one tld_name row. Returns true only after the
     * transaction commits; any exception is printed and false is returned.
     */
    static boolean loadTldList(Context context) {

        boolean success = false;

        SQLiteDatabase commonDatabase = BrowserDatabaseHelper.getInstance().getCommonDatabase();
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(commonDatabase, "mx_top_level_domain");

        BufferedReader bufferedReader = null;
        boolean inTransaction = false;
        try {
            InputStream openRawResource = context.getResources().openRawResource(R.raw.tld);
            bufferedReader = new BufferedReader(new InputStreamReader(openRawResource));
            String readLine = null;
            commonDatabase.beginTransaction();
            inTransaction = true;
            int index = insertHelper.getColumnIndex("tld_name");
            while ((readLine = bufferedReader.readLine()) != null) {
                if (commonDatabase != null) {
                    insertHelper.prepareForInsert();
                    insertHelper.bind(index, readLine);
                    insertHelper.execute();
                }
            }

            bufferedReader.close();
            // inTransaction is cleared before ending, so finally does not end the committed
            // transaction a second time.
            commonDatabase.setTransactionSuccessful();
            inTransaction = false;
            commonDatabase.endTransaction();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached only after an exception; ending without setTransactionSuccessful rolls back
            // every row inserted so far.
            if (inTransaction) {
                commonDatabase.endTransaction();
            }
            // Closing the reader a second time after success is harmless; this covers the
            // exception path, where the reader is still open.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            insertHelper.close();
        }
        return success;
    }

    /**
     * Exact match on tld_name. Returns the stored value, or null when there is no row, no database
     * or an SQLException.
     */
    private static String queryTld(String domain) {

        String result = null;

        SQLiteDatabase commonDatabase = BrowserDatabaseHelper.getInstance()
                .getCommonDatabase();
        if (commonDatabase != null) {
            String sql = "select *  from mx_top_level_domain where tld_name = ?";
            String[] args = new String[]{domain};
            Cursor cursor = null;
            try {
                cursor = commonDatabase.rawQuery(sql, args);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getString(cursor.getColumnIndex("tld_name"));
                    return result;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return inside try.
                if (cursor != null) cursor.close();
            }
        }
        return result;
    }
}
