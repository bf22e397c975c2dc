/*
 * One parsed result row, filled by Jpa.Search and stored in ResultAdapter.modelArrayList.
 */
package com.melvimex.torrent.jpa;

public class Torrent {

    public String Name;
    public int Seeds;
    public int Leechers;
    public String Size;
    /** Path of the torrent's detail page on the site, without the leading slash. */
    public String Magnet;
}
