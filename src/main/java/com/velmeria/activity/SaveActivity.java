/*
 * Shows the composed image held by the shared session and lets the user save it or send it to
 * other apps, with ads around these actions. onCreate sets up the ads, views and zoom animation,
 * then initialization binds the buttons. The share buttons look for an installed app and send it a
 * fresh JPEG of the frame layout. The save button opens a dialog that plays a rewarded video, or
 * saves at once when no video is loaded. Every write goes through save(), which renders
 * framelayout into the file pictureFile names at that moment. Back and the home arrow both go
 * through backpress, which may show an interstitial before finishing.
 */
package com.velmeria.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmeria.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import module.base.Session;

public class SaveActivity extends AppCompatActivity implements RewardedVideoAdListener{
    /**
     * Set by buttonmakedp and buttonshare: false at the start of each call, true once a matching
     * package turns up, then read after the loop to choose between starting the intent and showing
     * the not-installed toast.
     */
    boolean resolved = false;
    /**
     * Set by onRewarded and read by onRewardedVideoAdClosed, which clears it again so each video
     * starts out unrewarded.
     */
    boolean rewarded = false;
    /**
     * Target file for save(). Every saving path in this class assigns a new name of the form "img"
     * plus the current milliseconds plus ".jpg" before it calls save().
     */
    File pictureFile= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"img"+System.currentTimeMillis()+".jpg");
    ImageLoader imageLoader;
    DisplayImageOptions options;
    Animation animZoomIn;
    Button btnwhatsappdp,btnsave,btnclose,btnopen;
    Button btnwhatsapp,btnfacebook,btnmore;
    ImageView imageView;
    Session session;
    FrameLayout framelayout;
    InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    Dialog myDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemecompat);
        setContentView(R.layout.activity_save);
        // The ads SDK is initialized with the app id before the rewarded instance and the
        // interstitial are created from it.
        MobileAds.initialize(this, getResources().getString(R.string.appid));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(SaveActivity.this);
        // This activity receives all rewarded-video callbacks, and most of them request the next
        // video.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        // Preloads an interstitial so that backpress can show one without waiting.
        requestNewInterstitial();
        // The session singleton holds the bitmap this screen displays.
        session=Session.getInstance();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        imageView=findViewById(R.id.imageView);
        framelayout=findViewById(R.id.frame1);
        btnwhatsappdp=findViewById(R.id.btnwhatsappdp);
        btnwhatsapp=findViewById(R.id.btnwhatsapp);
        btnfacebook=findViewById(R.id.btnfacebook);
        btnmore=findViewById(R.id.btnmore);
        btnsave=findViewById(R.id.btnsave);
        animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        // initialization uses the views found above, so it has to run after them.
        initialization();
    }

    void initialization() {
        // The image sits inside framelayout, and save() renders that layout, not this bitmap
        // alone.
        imageView.setImageBitmap(session.getsecBitmap());
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any running zoom on the other buttons so only the tapped one animates;
                // the same pattern is used in each listener.
                clearanim();
                btnsave.startAnimation(animZoomIn);
                // Save does not write at once; the popup decides between a rewarded video and a
                // direct save.
                ShowrewardPopup();
            }
        });
        btnwhatsappdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                btnwhatsappdp.startAnimation(animZoomIn);
                // The first argument is a package-name prefix to match; the second only feeds the
                // toast.
                buttonmakedp("com.whatsapp", "Whatsapp ");
            }
        });

        btnfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                btnfacebook.startAnimation(animZoomIn);
                buttonshare("com.facebook.katana", "Facebook ");
            }
        });

        btnwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                btnwhatsapp.startAnimation(animZoomIn);
                buttonshare("com.whatsapp", "Whatsapp ");
            }
        });
        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                btnmore.startAnimation(animZoomIn);
                // This is the same Download folder under the external storage root that the share
                // methods use; mkdir creates only that last level.
                File root1 = Environment.getExternalStorageDirectory();
                File cacheDir = new File(root1.getAbsolutePath() + "/Download");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdir();
                    }
                    pictureFile= new File(cacheDir,"img"+System.currentTimeMillis()+".jpg");
                // On failure, save() has already shown its toast, so nothing is shared.
                if (!save()) return;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The authority string has to match a FileProvider declared for this app, and the
                // file must lie under its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri uricontent=FileProvider.getUriForFile(SaveActivity.this, "com.stickydevelopershalloweenframes.provider", pictureFile);
                share.putExtra(Intent.EXTRA_STREAM,uricontent);
                startActivity(Intent.createChooser(share, "Share via"));
            }});
    }
    /**
     * Renders the frame layout's drawing cache to whatever pictureFile points at, so callers must
     * assign pictureFile first. On a write failure it says so and returns false.
     */
    private boolean save() {
        // The drawing cache has to be enabled before getDrawingCache can return a bitmap of the
        // layout as it is currently drawn.
        framelayout.setDrawingCacheEnabled(true) ;
        Bitmap bitmap=framelayout.getDrawingCache() ;
        // try-with-resources closes the stream on every path. A false return from compress or any
        // exception falls through to the failure toast.
        try (FileOutputStream fos=new FileOutputStream(pictureFile))
        {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) return true;
        }
        catch(Exception e)
        {
        }
        Toast.makeText(SaveActivity.this, "Failed to save", Toast.LENGTH_SHORT).show();
        return false;
    }
    /**
     * Probes for a send target whose package name starts with packageName, then hands the saved
     * image to that app through ACTION_ATTACH_DATA. The appName argument is only used to build the
     * not-installed toast text.
     */
    private void buttonmakedp(String packageName, final String appName) {
        // Resetting here keeps a match from an earlier call from carrying over.
        resolved = false;
        PackageManager pm=SaveActivity.this.getPackageManager();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        Intent.createChooser(share, "send image");
        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // MATCH_DEFAULT_ONLY keeps only activities that handle CATEGORY_DEFAULT, the ones
        // startActivity can reach. The match is by prefix, so a package "a.b.c.lite" also matches
        // the prefix "a.b.c".
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.startsWith(packageName)) {
                resolved = true;
                File root = Environment.getExternalStorageDirectory();
                File cacheDir = new File(root.getAbsolutePath() + "/Download");
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                pictureFile= new File(cacheDir,"img"+System.currentTimeMillis()+".jpg");
                if (!save()) return;
                // Reads the just-written file back from disk.
                Bitmap bm = BitmapFactory.decodeFile(pictureFile.getPath());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // insertImage adds the bitmap to the media store and returns its content URI as a
                // string, or null on failure. ACTION_ATTACH_DATA receives that URI, not a
                // FileProvider URI.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(),bm,"Title",null);
                if (inserted == null) {
                    Toast.makeText(SaveActivity.this, "Failed to save", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri =Uri.parse(inserted);
                intent.setDataAndType(uri , "image/jpg");
                intent.putExtra("mimeType", "image/jpg");
                // Restricting the intent to the matched package means no chooser appears.
                intent.setPackage(packageName);
                // Stops at the first match, so only one file is written per tap.
                break;
            }
        }
        // When nothing matched, the ATTACH_DATA intent was never filled in and is not started.
        if (resolved) {
            startActivity(intent);
        } else {
            Toast.makeText(SaveActivity.this, appName + "is not Installed", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same probe as buttonmakedp, but it sends the saved file as an ACTION_SEND stream restricted
     * to the matched package. appName only feeds the toast.
     */
    private void buttonshare(String packageName, String appName) {
        resolved = false;
        PackageManager pm=SaveActivity.this.getPackageManager();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        Intent.createChooser(share, "send image");
        Intent share1 = new Intent(Intent.ACTION_SEND);
        // The probe works as in buttonmakedp; only the intent sent afterwards differs.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.startsWith(packageName)) {
                resolved = true;
                File root = Environment.getExternalStorageDirectory();
                File cacheDir = new File(root.getAbsolutePath() + "/Download");
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                pictureFile= new File(cacheDir,"img"+System.currentTimeMillis()+".jpg");
                if (!save()) return;
                share1.setType("image/*");
                // The URI is built with the same provider authority as the share-via chooser, so
                // the rules given there apply here too.
                Uri uricontent=FileProvider.getUriForFile(SaveActivity.this, "com.stickydevelopershalloweenframes.provider", pictureFile);
                share1.putExtra(Intent.EXTRA_STREAM,uricontent);
                // setPackage sends the stream straight to the matched app.
                share1.setPackage(packageName);
                break;
            }
        }
        if (resolved) {
            startActivity(share1);
        } else {
            Toast.makeText(SaveActivity.this, appName + "is not Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops any zoom still running on the five action buttons before a new one starts.
     */
    public void clearanim() {
        btnwhatsappdp.clearAnimation();
        btnwhatsapp.clearAnimation();
        btnfacebook.clearAnimation();
        btnsave.clearAnimation();
        btnmore.clearAnimation();
    }
    @Override
    public void onBackPressed(){
        backpress();
    }
    public void backpress(){
        // A new listener is set on each back press. Finishing inside onAdClosed lets the ad play
        // out before the activity closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
            }
        });
        // With no interstitial ready, the activity finishes right away.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else
        {
            finish();
        }
        requestNewInterstitial();
    }
    /**
     * Loads the next interstitial. It is called from onCreate, after an ad closes, and at the end
     * of backpress.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home arrow takes the same route as the hardware back key.
                backpress();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The shared menu resource must have at least two items, or getItem throws
        // IndexOutOfBoundsException; both are hidden here.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    /**
     * Loads the rewarded unit named in resources. It is called after nearly every callback so that
     * another video is ready for the next save.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.rewarded),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
        // A new video is requested as soon as one starts playing.
        loadRewardedVideoAd();
    }

    /**
     * This fires on every close; the toast shows only when no reward came before it.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (!rewarded)
            Toast.makeText(SaveActivity.this, "You didn't watch the full Video to Save this Frame", Toast.LENGTH_SHORT).show();
        // Clearing the flag makes the next video start unrewarded.
        rewarded = false;
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The close handler reads this flag to decide whether to show its warning.
        rewarded = true;
        File root = Environment.getExternalStorageDirectory();
        // A reward saves into a folder named after the app at the external storage root, not into
        // Download as the share paths do.
        File cacheDir = new File(root.getAbsolutePath() + "/"+getResources().getString(R.string.app_name));
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        pictureFile= new File(cacheDir,"img"+System.currentTimeMillis()+".jpg");
        if (save())
            Toast.makeText(SaveActivity.this, "Downloaded to Folder :-"+getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
        loadRewardedVideoAd();
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The error code is ignored and another load is requested at once.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion also requests the next video; the save itself happens in onRewarded.
        loadRewardedVideoAd();
    }

    public void ShowrewardPopup() {
        // A new dialog is built on every tap of the save button.
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.rewardpopup);
        btnclose = myDialog.findViewById(R.id.btnclose);
        btnopen = myDialog.findViewById(R.id.btnopen);
        TextView description=myDialog.findViewById(R.id.description);
        description.setText("Save can be done \n after watching Full video. \n To Watch Video  \n Please click Below ");
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        btnopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                // With a video loaded, saving waits for onRewarded. Otherwise the image is saved
                // at once into the same app-named folder, and a video is requested for the next
                // save.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    File root1 = Environment.getExternalStorageDirectory();
                    File cacheDir1 = new File(root1.getAbsolutePath() + "/"+getResources().getString(R.string.app_name));
                    if (!cacheDir1.exists()) {
                        cacheDir1.mkdir();
                    }
                    pictureFile= new File(cacheDir1,"img"+System.currentTimeMillis()+".jpg");
                    if (save())
                        Toast.makeText(SaveActivity.this, "Downloaded to Folder :-"+getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                    loadRewardedVideoAd();
                }
            }
        });
        // The transparent window background lets the popup layout's own shape show, with no
        // default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
}
