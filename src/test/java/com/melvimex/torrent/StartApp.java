/*
 * Steps the app from screen to screen for AppTest and for the start method: launch starts
 * SiteServer once and opens the launcher activity, search types and taps then waits for the next
 * screen, waitFor pumps the main looper, and print and texts render a screen as lines of text. The
 * static port records that the server is running and is the value that tests restore
 * http.proxyPort to. start reads the q and row system properties and prints each screen reached.
 */
package com.melvimex.torrent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SiteServer;

/**
 * Starts the app from its launcher intent against the stand-in server of stubs/ and prints what
 * each screen shows: -Dq=text types and searches, -Drow=N then taps result row N. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Zero until the first launch, then SiteServer's port.
     */
    static int port;

    static Activity launch() throws Exception {
        // Started only once, because each start() appends the catalogue again to the same static
        // list and binds another port.
        if (port == 0) {
            port = SiteServer.start();
        }
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity, so no class is named
        // here.
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Opens the activity that an intent names, as the system would. */
    static Activity open(Intent intent) throws Exception {
        // The intent must name its component; a class that is not an Activity makes asSubclass
        // throw ClassCastException.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible, so the views are laid
        // out before findViewById.
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, ten seconds in all; a condition already true returns at
        // once.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            // Runs tasks posted to the main thread, such as results delivered from background
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // False when the time ran out.
        return condition.call();
    }

    /** Types the text into the search box and taps the button; returns the screen that is then in front. */
    static Activity search(Activity main, String text) throws Exception {
        ((AutoCompleteTextView) main.findViewById(R.id.etSearch)).setText(text);
        main.findViewById(R.id.button).performClick();
        // getNextStartedActivity takes the intent off the queue; null means the tap started
        // nothing, as with an empty box.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            return main;
        }
        final Activity results = open(next);
        final View noData = results.findViewById(R.id.tvNoData);
        final RecyclerView list = results.findViewById(R.id.rcResult);
        // Stops at the first of three outcomes: the screen finishing, the no-data view shown, or a
        // first row; a timeout is not reported, callers check themselves.
        waitFor(() -> results.isFinishing() || noData.isShown() || list.getChildCount() > 0);
        return results;
    }

    static void print(View view, String indent) {
        if (view instanceof RecyclerView) {
            // Each row becomes one line through texts instead of recursing into it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                System.out.println(indent + "row " + i + ": " + texts(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof TextView && view.isShown()) {
            System.out.println(indent + texts(view));
        }
    }

    /** A text view's text (or its hint) and error, or the texts of a row joined with " | ". */
    static String texts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint is shown in parentheses only for empty text with a hint, e.g. an empty box
            // with hint "Search" prints "(Search)"; an error adds "  [error: ...]".
            return (text.length() > 0 || text.getHint() == null ? "" + text.getText() : "(" + text.getHint() + ")")
                    + (text.getError() == null ? "" : "  [error: " + text.getError() + "]");
        }
        // A view that is neither a TextView nor a ViewGroup makes the cast below throw
        // ClassCastException.
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            // E.g. four cells "A", "1", "2", "3 GB" give "A | 1 | 2 | 3 GB".
            row.append(i == 0 ? "" : " | ").append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return row.toString();
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("== " + screen.getLocalClassName());
        print(screen.findViewById(android.R.id.content), "  ");
        String query = System.getProperty("q");
        if (query != null) {
            final AutoCompleteTextView box = screen.findViewById(R.id.etSearch);
            box.setText(query);
            // Suggestions are only awaited for texts of up to three characters; waitFor gives
            // false after ten seconds without an adapter and nothing is printed.
            if (query.length() <= 3 && waitFor(() -> box.getAdapter() != null)) {
                for (int i = 0; i < box.getAdapter().getCount(); i++) {
                    System.out.println("  suggestion: " + box.getAdapter().getItem(i));
                }
            }
            screen = search(screen, query);
            System.out.println("== " + screen.getLocalClassName());
            print(screen.findViewById(android.R.id.content), "  ");
            // Null when no toast has been shown.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        String row = System.getProperty("row");
        if (row != null) {
            RecyclerView list = screen.findViewById(R.id.rcResult);
            // Scrolling and idling lays out the row so it has a bound view holder.
            list.scrollToPosition(Integer.parseInt(row));
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(Integer.parseInt(row));
            // Null when the row is beyond the list or not laid out.
            if (holder == null) {
                System.out.println("  no row " + row);
                return;
            }
            holder.itemView.performClick();
            final Activity results = screen;
            // peek leaves the intent queued for getNextStartedActivity below; after a timeout the
            // run goes on with whatever was copied.
            waitFor(() -> shadowOf(results).peekNextStartedActivity() != null);
            ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
            // hasPrimaryClip guards a tap that copied nothing.
            System.out.println("  clipboard: " + (clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : ""));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
                System.out.println("== " + screen.getLocalClassName());
                print(screen.findViewById(android.R.id.content), "  ");
            }
        }
    }
}
