package com.velmeria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.velmeria.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import module.base.Session;
import module.constants.AppConstants;

/**
 * The start: reads the online frames list into the session and opens the decorating, more apps
 * and privacy screens.
 */
public class MainActivity extends AppCompatActivity {

    /** A system property that points the frames list elsewhere, such as at a host on this machine. */
    public static final String FRAMES_LIST_PROPERTY = "velmeria.frames.list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Decorate shows the first bundled frame until another one is picked.
        Session.getInstance().setImageUrl("android.resource://" + getPackageName() + "/drawable/" + AppConstants.OFFLINE_FRAMES + 0);
        final String link = System.getProperty(FRAMES_LIST_PROPERTY, AppConstants.LINK_APP);
        new Thread(new Runnable() {
            @Override
            public void run() {
                readFramesList(link);
            }
        }).start();
        open(R.id.btn_start, Decorate.class);
        open(R.id.btn_more, MoreappActivity.class);
        open(R.id.btn_privacy, PrivacyActivity.class);
    }

    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Reads the list {"shortUrl": thumbnails folder, "longUrl": frames folder, "count": frames,
     * "ext": file ending}, whose folders may be relative to the list, into the session. When it
     * cannot be read, the session keeps no online frames and Decorate lists the bundled ones alone.
     */
    static void readFramesList(String link) {
        try {
            URL url = new URL(link);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            JSONObject list;
            try (InputStream in = connection.getInputStream()) {
                list = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                connection.disconnect();
            }
            Session session = Session.getInstance();
            session.setshortUrl(new URL(url, list.getString("shortUrl")).toString());
            session.setlongUrl(new URL(url, list.getString("longUrl")).toString());
            session.setext(list.getString("ext"));
            session.setcount(list.getInt("count"));
        } catch (Exception e) {
            Log.w("MainActivity", "No online frames from " + link, e);
        }
    }
}
