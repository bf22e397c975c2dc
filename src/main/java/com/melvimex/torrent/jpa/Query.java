/*
 * Carries the search text that Jpa.Search puts into the result-page path.
 */
package com.melvimex.torrent.jpa;

public class Query {

    /** The words to search for, joined by '+'. */
    public String Keyword;

    public Query(String keyword) {
        Keyword = keyword;
    }
}
