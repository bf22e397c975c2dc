/*
 * Inflates activity_main and puts the launching intent's "result" string into tvResult; nothing
 * else is read or kept.
 */
package com.melvimex.torrent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The main screen. The search part opens it with the chosen torrent's magnet link as the
 * "result" extra, and it shows that link.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView tvResult = findViewById(R.id.tvResult);
        // A missing extra gives null, which TextView shows as empty text.
        tvResult.setText(getIntent().getStringExtra("result"));
    }
}
