/*
 * Holds the one site address that Jpa builds every request URL from.
 */
package com.melvimex.torrent.jpa;

public class Constants {

    /**
     * Base address of the torrent site, without a trailing slash. Search pages are
     * Url + "/search/" + query + "/1/"; detail pages are Url + "/" + Torrent.Magnet.
     */
    public static final String Url = "http://YOUR-TORRENT-SITE-HOST";
}
