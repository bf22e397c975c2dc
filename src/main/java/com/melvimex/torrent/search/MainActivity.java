/*
 * Search screen: as the user types, it fetches query suggestions over HTTP through a Volley queue
 * and shows them in an autocomplete box, and the button passes the typed text to
 * SearchResultActivity under the "name" extra. onCreate also loads banner and interstitial ads,
 * including the interstitial stored in ExplorerActivity that ResultAdapter shows when a result is
 * tapped. Each suggestion response fills the shared names list and installs a new adapter, and the
 * request queue is created on first use and stopped in onDestroy.
 */
package com.melvimex.torrent.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.melvimex.torrent.R;
import com.melvimex.torrent.custom.ExplorerActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

    public static MainActivity secondMain;
    private AutoCompleteTextView auto_tv;

    private Button button;
    private AutoCompleteTextView storeTV;
    /**
     * Suggestion strings backing the autocomplete adapter; replaced with a new empty list before
     * each fetch and filled by the response.
     */
    private ArrayList<String> names;
    private ArrayAdapter<String> adapter;
    private TextView tvError;
    private String url;
    private InterstitialAd interstitialAd7;
    /**
     * Created by the first updateList call, so it is still null if nothing was typed, which
     * onDestroy checks.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        AdView adView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        AdView adView2 = new AdView(this, "YOUR_FB_RECTANGLE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        LinearLayout adContainer2 = findViewById(R.id.banner_container1);
        adContainer2.addView(adView2);
        adView2.loadAd();

        interstitialAd7 = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd7.loadAd();
        // ResultAdapter reads this static field on every result tap, so it has to be created here
        // before a result list is shown.
        ExplorerActivity.interstitialAd10 = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        ExplorerActivity.interstitialAd10.loadAd();

        // Reloading after the ad is shown, dismissed or clicked keeps an interstitial loading for
        // the next button press; load errors are ignored.
        interstitialAd7.setAdListener(new InterstitialAdListener() {
        @Override
    public void onInterstitialDisplayed(Ad ad) {
        interstitialAd7.loadAd();

    }

        @Override
        public void onInterstitialDismissed(Ad ad) {
                interstitialAd7.loadAd();

        }

        @Override
        public void onError(Ad ad, AdError adError) {

        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
        interstitialAd7.loadAd();

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    });

        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is shown only if it has finished loading, and the search starts either
                // way.
                if(interstitialAd7.isAdLoaded()) {
                    interstitialAd7.show();
                }

                try {
                    search();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        secondMain = this;
        auto_tv = findViewById(R.id.etSearch);
        auto_tv.setThreshold(0);
        names = new ArrayList<>();
        auto_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions are fetched only while the text has three characters or fewer;
                // typing "abcd" fetches for "a", "ab" and "abc", and the fourth character keeps
                // the last list.
                if(s.toString().length()<=3) {
                    names = new ArrayList<>();
                    updateList(s.toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
            @Override
            public void afterTextChanged(Editable arg0) { }
        });
        tvError = findViewById(R.id.tvError);
    }

    /**
     * Builds a suggestion request for the given text and adds it to the shared queue; the
     * response, not this method, fills names and sets the adapter.
     */
    public void updateList(String charSequence){

        String encodedText = "";
        try {
            // Encoding keeps spaces and symbols from breaking the query string, so "big cat" is
            // sent as "big+cat".
            encodedText = URLEncoder.encode(charSequence, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = "http://suggestqueries.google.com/complete/search?client=firefox&q=" + encodedText;
        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET,
                url,null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                try {
                    // The suggestions are the second element of the response
                    JSONArray jsonArray = array.getJSONArray(1);

                    // For a second element of ["alpha","alphabet"], this loop appends both strings
                    // to names in that order.
                    for (int i=0; i<jsonArray.length(); i++) {
                        names.add(jsonArray.getString(i));
                    }

                    // Each row overrides getView only to set its text colour to black.
                    adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, names){
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = view.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.BLACK);
                            return view;
                        }
                    };
                    auto_tv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) { }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
        // One queue is reused for all suggestion requests instead of creating one per keystroke.
        if(queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        queue.add(arrayRequest);
    }

    @Override
    protected void onDestroy() {
        if(queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Non-empty text starts SearchResultActivity with it in the "name" extra that activity reads
     * in onCreate; empty text shows an inline error and stays here.
     */
    public void search() throws IOException {
        String name = auto_tv.getText().toString();
        if(TextUtils.isEmpty(name)) {
            auto_tv.setError("Please Enter Any Word");
            return;
        }
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("name",name);
        startActivity(intent);
    }

    private void startSearchresultActivity() {
        Intent intent = new Intent(this,SearchResultActivity.class);
        startActivity(intent);
    }

}
