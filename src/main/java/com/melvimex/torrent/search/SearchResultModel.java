package com.melvimex.torrent.search;

/** The element type of Helper.searchResultModelsList. */
public class SearchResultModel {
}
