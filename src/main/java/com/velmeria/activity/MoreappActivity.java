/*
 * Shows a screen of promoted store listings: ten buttons and one image each open a store page,
 * four images are filled from bundled drawables through Glide, and a banner ad and an interstitial
 * ad are loaded when the screen is created. onCreate must run first, because the button and image
 * fields are only assigned there, and both clearanim and the click handlers read them. Leaving the
 * screen, by the back key or by the home arrow, goes through backpress. It shows the interstitial
 * if one has loaded and finishes the activity either at once or when the ad is closed.
 */
package com.velmeria.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velmeria.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MoreappActivity extends AppCompatActivity {

    /**
     * Image views bound in gifinitialization; the first four get drawables, and only btn_apps5
     * gets a click handler.
     */
    ImageView btn_apps1,btn_apps2,btn_apps3,btn_apps4,btn_apps5;
    /**
     * Store buttons bound in buttonappinitialization; each one zooms and opens its own listing
     * through openapp.
     */
    Button btn_app1,btn_app2,btn_app3,btn_app4,btn_app5,btn_app6,btn_app7,btn_app8,btn_app9,btn_app10;
    Button btn_moreapp;
    /**
     * A single zoom animation loaded once in onCreate and shared by every button; openapp clears
     * all buttons before starting it on one.
     */
    Animation animZoomIn;

    /**
     * Interstitial used by backpress; it is created and its first load is requested in onCreate,
     * so backpress relies on onCreate having run.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(R.style.AppThemecompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapp);

        mInterstitialAd = new InterstitialAd(this);

        // The ad unit id has to be set before requestNewInterstitial calls loadAd on the next
        // line.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        requestNewInterstitial();

        AdView mAdView = findViewById(R.id.ad_card_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Must be loaded before any click reaches openapp, which passes it straight to
        // startAnimation.
        animZoomIn = AnimationUtils.loadAnimation(this,R.anim.zoom_in);

        // Both initializers must finish before the first click, since clearanim touches every
        // btn_app field and btn_apps5.
        buttonappinitialization();
        gifinitialization();

        btn_moreapp=findViewById(R.id.btn_moreapp);
        btn_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ACTION_VIEW on an https link, so either a browser or a store app can take it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Exampledev");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);



            }
        });


    }

    void buttonappinitialization()
    {
        btn_app1=findViewById(R.id.btn_app1);
        btn_app2=findViewById(R.id.btn_app2);
        btn_app3=findViewById(R.id.btn_app3);
        btn_app4=findViewById(R.id.btn_app4);
        btn_app5=findViewById(R.id.btn_app5);
        btn_app6=findViewById(R.id.btn_app6);
        btn_app7=findViewById(R.id.btn_app7);
        btn_app8=findViewById(R.id.btn_app8);
        btn_app9=findViewById(R.id.btn_app9);
        btn_app10=findViewById(R.id.btn_app10);

        btn_app1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the tapped button itself is what makes only that one zoom.
                openapp(btn_app1,"market://details?id=exampledev.com.beautyplus");
            }
        });
        btn_app2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openapp(btn_app2,"market://details?id=samplestudio.com.lovestickers");
            }
        });
        btn_app3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openapp(btn_app3,"market://details?id=samplestudio.com.lovequotes");
            }
        });
        btn_app4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openapp(btn_app4,"market://details?id=exampledev.com.Lovegifstickers");
            }
        });
        btn_app5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openapp(btn_app5,"market://details?id=com.exampledev.huggif");
            }
        });
        btn_app6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openapp(btn_app6,"market://details?id=com.exampledev.goodmoringstickers");
            }
        });
        btn_app7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openapp(btn_app7,"market://details?id=com.exampledev.goodeveningstickers");
            }
        });
        btn_app8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openapp(btn_app8,"market://details?id=com.exampledev.freeemoticons");
            }
        });
        btn_app9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openapp(btn_app9,"market://details?id=exampledev.com.cartooncharacterstickers");
            }
        });
        btn_app10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openapp(btn_app10,"market://details?id=com.exampledev.breakup");
            }
        });
    }

    public void openapp(Button btn,String url)
    {
        // Stops any zoom still running on another button, so only one is enlarged at a time.
        clearanim();
        btn.startAnimation(animZoomIn);

        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
        storeIntent.setData (Uri.parse(url));
        startActivity(Intent.createChooser(storeIntent,"Select"));
    }

    /**
     * Resets every btn_app button and btn_apps5; it dereferences them all, so it may only run
     * after both initializers.
     */
    public void clearanim()
    {
        btn_app1.clearAnimation();
        btn_app2.clearAnimation();
        btn_app3.clearAnimation();
        btn_app4.clearAnimation();
        btn_app5.clearAnimation();
        btn_app6.clearAnimation();
        btn_app7.clearAnimation();
        btn_app8.clearAnimation();
        btn_app9.clearAnimation();
        btn_app10.clearAnimation();
        btn_apps5.clearAnimation();
    }

    void glideinitialization(String img_name, ImageView img)
    {
        final String pkgName=getPackageName();
        Glide.with(this).load(Uri.parse("android.resource://" + pkgName + "/drawable/" + img_name)).thumbnail(.8f).listener(new RequestListener<Drawable>() {
            // Both callbacks return false, so Glide keeps its default handling and sets the image
            // or the failure drawable on img itself.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                return false;
            }
        }).into(img);

    }
    /**
     * Binds the five image views, fills the first four from drawables ad1 to ad4, and makes only
     * the fifth clickable.
     */
    void gifinitialization()
    {
        btn_apps1=findViewById(R.id.btn_apps1);
        btn_apps2=findViewById(R.id.btn_apps2);
        btn_apps3=findViewById(R.id.btn_apps3);
        btn_apps4=findViewById(R.id.btn_apps4);
        btn_apps5=findViewById(R.id.btn_apps5);

        glideinitialization("ad1",btn_apps1);
        glideinitialization("ad2",btn_apps2);
        glideinitialization("ad3",btn_apps3);
        glideinitialization("ad4",btn_apps4);
        btn_apps5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Uri marketUri = Uri.parse("market://details?id=com.exampledevprincessphotoframes");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT together
                // with MULTIPLE_TASK opens it in a task of its own each time.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException exception) {
                    // No store app installed: fall back to the web listing
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + marketUri.getQueryParameter("id"))));
                }
            }
        });

    }

    /**
     * Only the home arrow is handled here; it goes through backpress, so it gets the same
     * interstitial step as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch(id) {
            case android.R.id.home:
                backpress();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        // Hides the first two items of the shared menu resource; the menu must hold at least two
        // items or getItem throws.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);

        return true;
    }

    @Override
    public void onBackPressed() {
        backpress();
    }
    /**
     * Registers a listener that requests a new ad and finishes when the ad is closed, then either
     * shows a loaded ad or finishes at once. The listener is set before show so the close callback
     * is already in place when the ad appears.
     */
    private void backpress()
    {
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                MoreappActivity.this.finish();
            }
        });

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            MoreappActivity.this.finish();
        }


        requestNewInterstitial();
    }
    /**
     * Builds a request that carries a test device string and starts loading. isLoaded in backpress
     * only turns true after a load has completed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

}
