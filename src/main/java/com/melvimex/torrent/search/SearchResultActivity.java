/*
 * Result screen: takes the search text from the "name" extra, shows a progress dialog and runs
 * Jpa.Search on a background thread with spaces turned into plus signs. setUpAdapter and noData
 * are public callbacks that post their work to the UI thread. The first setUpAdapter call closes
 * the dialog and attaches a ResultAdapter, and later calls report an inserted item. An IOException
 * from the search closes the dialog, shows a toast and finishes the activity.
 */
package com.melvimex.torrent.search;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvimex.torrent.R;
import com.melvimex.torrent.jpa.Jpa;
import com.melvimex.torrent.jpa.Query;
import com.melvimex.torrent.jpa.Torrent;

import java.io.IOException;
import java.util.ArrayList;

public class SearchResultActivity extends AppCompatActivity {

    /**
     * Static reference to the latest instance, set in onCreate before the search thread starts.
     */
    public static SearchResultActivity resultActivity;
    TextView tvNoData;
    RecyclerView rcResult;
    ResultAdapter adapter;
    /**
     * 0 until the first setUpAdapter call builds the list, then 1 so that later calls only notify
     * the adapter.
     */
    private int count=0;
    private String title;
    ArrayList<Torrent> torrents;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        tvNoData = findViewById(R.id.tvNoData);
        resultActivity = this;
        bindView();
        dialog = new ProgressDialog(this);
        dialog.setTitle("Wait");
        dialog.setMessage("Please Wait a moment...");
        dialog.show();
        title = getIntent().getStringExtra("name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                torrents = new ArrayList<>();
                try {
                    // For a title of "big cat", the query text becomes "big+cat".
                    Jpa.Search(new Query(title.replace(" ","+")));
                } catch (final IOException e) {
                    // The dialog, the toast and finish() must run on the main thread, so the
                    // failure path is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(SearchResultActivity.this,"Opps!! Cellular network is not Supported,\n" +
                                    "Please turn on your WIFI.", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                    Log.e("Error",e+"");
                    e.printStackTrace();
                }
            }
        }).start();
        bindView();
    }

    private void bindView() {

        rcResult = findViewById(R.id.rcResult);
    }

    public void setUpAdapter(){

        // Posting to the UI thread lets this be called from the background search thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    dialog.dismiss();
                    adapter = new ResultAdapter(SearchResultActivity.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(SearchResultActivity.this, LinearLayoutManager.VERTICAL, false);
                    rcResult.setLayoutManager(layoutManager);
                    rcResult.setAdapter(adapter);
                    count = 1;
                } else {
                    adapter.notifyItemInserted(ResultAdapter.modelArrayList.size());

                }
            }
        });
    }

    /**
     * Closes the progress dialog and shows the empty-results label, posted to the UI thread like
     * setUpAdapter.
     */
    public void noData(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }
}
