/*
 * Shows the static list of Torrent entries as rows with name, size, seeds and leechers. Tapping a
 * row shows the shared interstitial ad if loaded, opens a progress dialog, and on a background
 * thread fetches the entry's page with Jsoup from Constants.Url plus the entry's Magnet path. The
 * first link under ".download" is copied to the clipboard and sent to the app's main activity in
 * the "result" extra. Each outcome of the fetch closes the dialog back on the UI thread.
 */
package com.melvimex.torrent.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvimex.torrent.R;
import com.melvimex.torrent.custom.ExplorerActivity;
import com.melvimex.torrent.jpa.Constants;
import com.melvimex.torrent.jpa.Torrent;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    /**
     * Holds only the most recently inflated row; binding uses each holder's own itemView instead.
     */
    View itemView;
    LayoutInflater inflater;
    Activity activity;
    /**
     * Static data source that must be assigned before this adapter is attached, since getItemCount
     * and binding read it directly.
     */
    public static ArrayList<Torrent> modelArrayList;

    public ResultAdapter(Activity activity){
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

    }

    /**
     * Keeps the four text views found once in onCreateViewHolder, so binding does not repeat the
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvLeeches,tvName,tvSeeds,tvSize;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.result_item,parent,false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.tvLeeches = itemView.findViewById(R.id.tvLeeches);
        holder.tvName = itemView.findViewById(R.id.tvName);
        holder.tvSeeds = itemView.findViewById(R.id.tvSeeds);
        holder.tvSize = itemView.findViewById(R.id.tvSize);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Seed and leecher values are turned into strings by concatenation before being set as
        // text.
        holder.tvLeeches.setText(modelArrayList.get(position).Leechers+"");
        holder.tvName.setText(modelArrayList.get(position).Name);
        holder.tvSeeds.setText(modelArrayList.get(position).Seeds+"");
        holder.tvSize.setText(modelArrayList.get(position).Size);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(ExplorerActivity.interstitialAd10.isAdLoaded()) {
                    ExplorerActivity.interstitialAd10.show();
                }

                // Touches outside cannot cancel the dialog; only the background result closes it.
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setTitle("Wait");
                dialog.setMessage("Please Wait");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // The page fetch runs off the main thread because Android forbids network calls
                // there, and every UI change goes back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Document document;
                        try {
                            // With a Magnet value of "abc", the request goes to Constants.Url
                            // followed by "/abc".
                            document = Jsoup.connect(Constants.Url+"/"+modelArrayList.get(position).Magnet).get();
                            final Elements magnet = document.select(".download a");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // When the page has no matching link, the dialog closes and
                                    // nothing else happens.
                                    if(magnet.isEmpty()) {
                                        return;
                                    }
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(null, magnet.get(0).attr("href"));
                                    clipboard.setPrimaryClip(clip);
                                    Intent intent = new Intent(activity, com.melvimex.torrent.MainActivity.class);
                                    intent.putExtra("result",magnet.get(0).attr("href"));
                                    // If the main activity is already in the task, the activities
                                    // above it are closed rather than a new copy being stacked on
                                    // top.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                }
                            });
                        } catch (IOException e) {
                            // A failed fetch only closes the dialog and prints the trace; the user
                            // sees no message.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }
}
