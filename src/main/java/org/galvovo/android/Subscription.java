/*
 * Plain mutable holder pairing a subscription's url with its title.
 */
package org.galvovo.android;

public class Subscription {
    public String url;
    public String title;
}
