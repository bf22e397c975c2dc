/*
 * Drives the app under Robolectric through StartApp's helpers, with every request answered by
 * SiteServer through the JVM-wide proxy properties, and checks what each screen shows from launch
 * through search to the tap that reopens the main screen with a magnet link. The tests share
 * static state (StartApp.port, ResultAdapter.modelArrayList, the proxy properties), so the one
 * test that changes the proxy port puts it back.
 */
package com.melvimex.torrent;

import static com.melvimex.torrent.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.facebook.ads.AdView;
import com.melvimex.torrent.search.ResultAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherShowsSearchBoxButtonAndBothAdContainers() throws Exception {
        Activity main = launch();
        // The launcher is the search package's MainActivity, not the one in this package, which
        // only shows a link.
        assertTrue(main instanceof com.melvimex.torrent.search.MainActivity);
        assertTrue(main.findViewById(R.id.etSearch) instanceof AutoCompleteTextView);
        assertEquals("Search", ((TextView) main.findViewById(R.id.button)).getText().toString());
        assertTrue(((LinearLayout) main.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        assertTrue(((LinearLayout) main.findViewById(R.id.banner_container1)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void shortTextFillsTheDropdownWithSuggestionsInBlack() throws Exception {
        final AutoCompleteTextView box = launch().findViewById(R.id.etSearch);
        box.setText("uBu");
        // Suggestions arrive off the main thread; SiteServer returns the three catalogue names
        // starting with "ubu", case ignored.
        assertTrue(waitFor(() -> box.getAdapter() != null));
        assertEquals(3, box.getAdapter().getCount());
        assertEquals("Ubuntu 22.04 Desktop amd64", box.getAdapter().getItem(1));
        TextView row = (TextView) box.getAdapter().getView(0, null, (ViewGroup) box.getParent());
        assertEquals(Color.BLACK, row.getCurrentTextColor());
        // Further typing must not add Volley NetworkDispatcher threads, as a new request queue per
        // keystroke would.
        long dispatchers = volleyThreads();
        box.setText("u");
        box.setText("ub");
        assertEquals(dispatchers, volleyThreads());
    }

    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void emptyBoxShowsErrorAndOpensNothing() throws Exception {
        // search returns the launcher itself when the tap started nothing.
        Activity main = search(launch(), "");
        assertEquals("Please Enter Any Word", ((TextView) main.findViewById(R.id.etSearch)).getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void queryListsTheTorrentsHoldingEveryWord() throws Exception {
        // SiteServer keeps names holding both words, case ignored; each row reads name, seeds,
        // leechers, size.
        Activity results = search(launch(), "Ubuntu desktop");
        RecyclerView list = results.findViewById(R.id.rcResult);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertEquals("Ubuntu 24.04 Desktop amd64 | 1520 | 87 | 5.7 GB", texts(list.getChildAt(0)));
        assertEquals("Ubuntu 22.04 Desktop amd64 | 640 | 35 | 4.7 GB", texts(list.getChildAt(1)));
    }

    @Test
    public void queryWithoutMatchShowsNoData() throws Exception {
        // No name holds both words, so the table is empty, Jpa calls noData() and the list it
        // replaced stays empty.
        Activity results = search(launch(), "ubuntu sintel");
        assertTrue(results.findViewById(R.id.tvNoData).isShown());
        assertTrue(ResultAdapter.modelArrayList.isEmpty());
    }

    @Test
    public void unreachableSiteShowsToastAndClosesTheScreen() throws Exception {
        Activity main = launch();
        // Port 0 takes a free port; closing it leaves nothing listening there, so the proxied
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            Activity results = search(main, "sintel");
            assertTrue(results.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Opps!! Cellular network is not Supported"));
        } finally {
            // The property is JVM-wide, so later tests need the SiteServer port back.
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    @Test
    public void tapOnResultCopiesItsMagnetLinkAndOpensTheMainScreenWithIt() throws Exception {
        Activity results = search(launch(), "desktop");
        RecyclerView list = results.findViewById(R.id.rcResult);
        // Row 1 is the Ubuntu 22.04 Desktop torrent, as the dn part of the expected link shows.
        list.getChildAt(1).performClick();
        assertTrue(waitFor(() -> shadowOf(results).peekNextStartedActivity() != null));
        Intent intent = shadowOf(results).getNextStartedActivity();
        String link = ((ClipboardManager) results.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // SiteServer writes "&amp;dn=" into the href and jsoup decodes the entity, so the copied
        // link has a plain '&'; URLEncoder turns spaces into '+'.
        assertTrue(link, link.matches("magnet:\\?xt=urn:btih:[0-9a-f]{40}&dn=Ubuntu\\+22\\.04\\+Desktop\\+amd64"));
        // Masking checks that CLEAR_TOP is among the flags whatever else is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(link, ((TextView) open(intent).findViewById(R.id.tvResult)).getText().toString());
    }

    @Test
    public void missingDetailPageOrLinkOnlyClosesTheWaitDialog() throws Exception {
        Activity results = search(launch(), "sintel");
        // The first path has no detail page, so SiteServer answers 404; the second is a result
        // page with no download link.
        for (String page : new String[] {"torrent/0/not-there", "search/nothing/1/"}) {
            ResultAdapter.modelArrayList.get(0).Magnet = page;
            ((RecyclerView) results.findViewById(R.id.rcResult)).getChildAt(0).performClick();
            // The wait dialog is up right after the tap, before the background fetch ends.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
            assertNull(shadowOf(results).getNextStartedActivity());
        }
    }
}
