/*
 * Splits a URL into scheme, user info, host, port and path with one regex, fills in defaults, and
 * rebuilds the URL. The constructor starts with an empty scheme, host and user info, port -1 and
 * path "/", then overwrites them from the matched groups. It infers what is missing: port 443 with
 * no scheme means https, no port means 443 for https and 80 otherwise, and no scheme means http.
 * toString prints the port only when it differs from the default for http or https.
 */
package com.mx.syremex.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlParts {
    static Pattern urlPattern;
    public String host;
    public int port;
    public String scheme;
    public String path;
    public String userInfo;

    public UrlParts(String url) {
        // A null url throws NullPointerException.
        if (url == null) {
            throw new NullPointerException();
        } else {
            this.scheme = "";
            this.host = "";
            this.port = -1;
            this.path = "/";
            this.userInfo = "";
            Matcher m = urlPattern.matcher(url);
            // When the pattern does not match, every field keeps its default before the inference
            // below.
            if (m.matches()) {
                String t = m.group(1);
                if (t != null) {
                    // The scheme is lowercased with the default locale, so "HTTPS" becomes "https"
                    // for the checks below.
                    this.scheme = t.toLowerCase(Locale.getDefault());
                }

                t = m.group(2);
                if (t != null) {
                    this.userInfo = t;
                }

                t = m.group(3);
                if (t != null) {
                    this.host = t;
                }

                t = m.group(4);
                // "host:" leaves an empty group and port -1. Digits beyond int range print the
                // NumberFormatException and also leave -1.
                if (t != null && t.length() > 0) {
                    try {
                        this.port = Integer.parseInt(t);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                t = m.group(5);
                if (t != null && t.length() > 0) {
                    // A path that does not already begin with character 47 gets "/" prepended.
                    if (t.charAt(0) == 47) {
                        this.path = t;
                    } else {
                        this.path = "/" + t;
                    }
                }
            }

            if (this.port == 443 && this.scheme.equals("")) {
                this.scheme = "https";
            } else if (this.port == -1) {
                if (!this.scheme.equals("https")) {
                    this.port = 80;
                } else {
                    this.port = 443;
                }
            }

            if (this.scheme.equals("")) {
                this.scheme = "http";
            }

        }
    }

    public final String toString() {
        String portStr = "";
        if(port != 443 && this.scheme.equals("https") || port != 80 && scheme.equals("http")) {
            portStr = ":" + Integer.toString(this.port);
        }
        String userInfoStr = "";
        // Non-empty user info is written back followed by "@".
        if(this.userInfo.length() > 0)
        	userInfoStr = this.userInfo + "@";
        return this.scheme + "://" + userInfoStr + this.host + portStr + this.path;
    }

    static {
        // Groups: 1 scheme, 2 user info, 3 host or bracketed IPv6 literal, 4 port digits, 5 path
        // and query up to '#'.
        urlPattern = Pattern.compile("(?:(http|https|file)\\:\\/\\/)?(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?:\\:[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)?([-a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef%_]+(?:\\.[-a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef%_]+)*|\\[[0-9a-fA-F:\\.]+\\])?(?:\\:([0-9]*))?(\\/?[^#]*)?.*" , Pattern.CASE_INSENSITIVE);
    }
}
