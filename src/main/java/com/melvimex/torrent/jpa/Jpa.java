/*
 * Scrapes one result page with jsoup, turns each table row into a Torrent in ResultAdapter's
 * shared static list and has the results screen refresh after each one.
 * SearchResultActivity.resultActivity must be set first, and the call blocks on the network.
 */
package com.melvimex.torrent.jpa;

import com.melvimex.torrent.search.ResultAdapter;
import com.melvimex.torrent.search.SearchResultActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Jpa {

    /**
     * Fetches the site's result page for the query and hands each row to the results screen as it
     * is read. A page without rows ends in noData(). Network and HTTP errors reach the caller.
     */
    public static void Search(Query query) throws IOException {
        Document document = Jsoup.connect(Constants.Url + "/search/" + query.Keyword + "/1/").get();
        Elements rows = document.select("table.results tr");
        // Replaced before any row is read, so a page with no rows leaves an empty list rather than
        // the last search's.
        ResultAdapter.modelArrayList = new ArrayList<>();
        if (rows.isEmpty()) {
            SearchResultActivity.resultActivity.noData();
            return;
        }
        for (Element row : rows) {
            Element link = row.selectFirst(".name a");
            Torrent torrent = new Torrent();
            torrent.Name = link.text();
            // Drops the href's leading '/', e.g. "/torrent/3/x" becomes "torrent/3/x".
            torrent.Magnet = link.attr("href").substring(1);
            torrent.Seeds = Integer.parseInt(row.selectFirst(".seeds").text());
            torrent.Leechers = Integer.parseInt(row.selectFirst(".leeches").text());
            torrent.Size = row.selectFirst(".size").text();
            ResultAdapter.modelArrayList.add(torrent);
            // Runs once per row, so a page of n rows refreshes n times.
            SearchResultActivity.resultActivity.setUpAdapter();
        }
    }
}
