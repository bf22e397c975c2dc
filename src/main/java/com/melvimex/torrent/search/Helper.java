/*
 * Holds one static list of search result models, shared without needing an instance.
 */
package com.melvimex.torrent.search;

import java.util.ArrayList;

public class Helper {

    public Helper(){}
    public static ArrayList<SearchResultModel> searchResultModelsList;

}
