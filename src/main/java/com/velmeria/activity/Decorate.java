/*
 * Lets the user pick or shoot a photo, move it under a frame overlay with drag, pinch and twist
 * gestures, apply image filters, and place stickers and text bubbles on top before handing a
 * snapshot to a save screen. onCreate builds the views through initializetion, reads the shown
 * photo into src and opens the picker dialog, whose gallery or camera result returns through
 * onActivityResult; that method stores the bitmap in the shared Session, shows it and refreshes
 * src. The filter buttons read src, while stickers and bubbles are added to framelayout and
 * tracked in mViews. mCurrentView and mCurrentEditTextView hold the sticker and bubble currently
 * in edit mode. Back navigation goes through backpress, which shows a loaded interstitial ad
 * before finishing.
 */
package com.velmeria.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velmeria.R;
import com.velmeria.adapter.FramesmallAdapter;
import com.velmeria.adapter.GalleryStickerAdapter;
import com.velmeria.filters.ImageFilters;
import com.velmeria.model.Image;
import com.velmeria.view.BubbleInputDialog;
import com.velmeria.view.BubbleTextView;
import com.velmeria.view.StickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import module.base.ActivityBase;
import module.base.Session;
import module.constants.AppConstants;

public class Decorate extends ActivityBase implements View.OnTouchListener {

    /**
     * Both permissions are checked together by checkPermissions before the camera is used.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Reset to false each time the sticker strip opens and set to true once a sticker is added
     * from it.
     */
    boolean doublechk = false;
    String ext = "";
    int count = 0;
    String imageurl = "";
    /**
     * Camera results are scaled to this width; it starts at 0, and the first camera result sets it
     * to 720, where it stays.
     */
    private int width;
    /**
     * Current transform of photoView; savedMatrix is the snapshot taken when a gesture starts, and
     * each move rebuilds matrix from that snapshot.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * One of NONE, DRAG or ZOOM; set by finger down and up events and read on each move.
     */
    private int mode = NONE;
    int key = 0;
    /**
     * Position of the first finger at ACTION_DOWN; drag offsets are measured from here.
     */
    private PointF start = new PointF();
    /**
     * Midpoint between the two fingers when the second one lands; it is the pivot for scaling.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger lands; the scale factor is the current spacing divided
     * by this value.
     */
    private float oldDist = 1f;
    /**
     * Angle of the line between the two fingers when the second one lands, in degrees.
     */
    private float startRotation = 0f;
    private float newRot = 0f;
    /**
     * Non-null only from a second finger landing until a finger lifts or a new gesture starts, and
     * used as the gate for rotation.
     */
    private float[] lastEvent = null;
    private InterstitialAd interstitialAds = null;
    /**
     * Starts as the session's image URL and is replaced when a frame is tapped; initImage loads
     * whatever it holds into frameView.
     */
    String frameUrl = "";
    private FrameLayout framelayout;
    private static final String endpoint = "http://frames.example/json/gallery/halloweenall.json";
    private RecyclerView frameRecyclerView, stickerRecyclerView;
    private FramesmallAdapter mAdapter;
    /**
     * Both lists are rebuilt each time their strip is opened.
     */
    private ArrayList<Image> frameImages, stickerImages;

    Button btn_stickers, btn_chooseframes, btn_filter, btn_chooseimage, btn_text, btn_complete;

    private ProgressDialog progressDialog;
    ImageView photoView, frameView;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Screen width in pixels, used to make frameView square.
     */
    private int screenwidth;

    private GalleryStickerAdapter sticAdapter;

    /**
     * Recreated by settextimage each time the text button is tapped.
     */
    private BubbleInputDialog mBubbleInputDialog;
    /**
     * Bubble in edit mode, or null before any bubble exists.
     */
    private BubbleTextView mCurrentEditTextView;
    /**
     * Stickers and bubbles added to framelayout, kept in stacking order with the topmost last.
     */
    private ArrayList<View> mViews;
    /**
     * Sticker in edit mode, or null before any sticker exists.
     */
    private StickerView mCurrentView;
    BubbleTextView bubbleTextView;
    HorizontalScrollView horizontalScrollView;
    Button btnclose, buttonTakeImageActivity, buttonTakeImageCam;


    private static final int SELECT_PHOTO = 100;
    /**
     * Request codes that onActivityResult switches on for the camera and gallery results.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HOMEGROWN = 102;
    private static final int PICK_FROM_FILE = 3;
    /**
     * Bitmap that every filter except normal reads, so effects never stack.
     */
    private Bitmap src;
    /**
     * Set by takePhotoIntent and read when the camera result arrives; the URI is handed to the
     * camera app, and the file's path is used for EXIF.
     */
    Uri mImageUri;
    File mImageFile;
    Animation animZoomIn;

    /**
     * Most recent picker dialog; a successful gallery or camera result dismisses it.
     */
    Dialog myDialog;
    Session session;
    InterstitialAd mInterstitialAd;

    /**
     * Request code passed with the permission request.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppThemecompat);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.decorate);

        // The first ad load starts here so that backpress can find it loaded later.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        requestNewInterstitial();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        session = Session.getInstance();
        // Display options for the ImageLoader: the def drawable stands in for empty or failed
        // loads, and images are decoded to exact size in RGB_565 with EXIF applied and a 300 ms
        // fade.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.def)
                .showImageOnFail(R.drawable.def).resetViewBeforeLoading(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();

        // Must run before the next line, because photoView is looked up and given the session
        // bitmap inside it.
        initializetion();

        // The cast relies on photoView holding a BitmapDrawable, which setImageBitmap in
        // initializetion supplies.
        src = ((BitmapDrawable) photoView.getDrawable()).getBitmap();

        // The picker dialog opens right away, so the user chooses a photo first.
        ShowPopup();
    }


    /**
     * Picks an effect by the clicked view's id and runs it on src with fixed parameters, then
     * passes the result to saveBitmap. Because every branch starts from src, choosing sepia after
     * grayscale filters the unfiltered photo again. An id that matches no branch only shows the
     * toast. The filters run on the calling thread.
     */
    public void buttonClicked(View v) {
        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();
        ImageFilters filters = new ImageFilters();

        if (v.getId() == R.id.normal) {
            // Restores the session bitmap without writing a file or changing src.
            photoView.setImageBitmap(session.getBitmap());

        } else if (v.getId() == R.id.effect_black) {
            saveBitmap(filters.applyBlackFilter(src), "effect_black");

        } else if (v.getId() == R.id.effect_boost_1) {
            saveBitmap(filters.applyBoostEffect(src, 1, 40), "effect_boost_1");

        } else if (v.getId() == R.id.effect_boost_2) {
            saveBitmap(filters.applyBoostEffect(src, 2, 30), "effect_boost_2");

        } else if (v.getId() == R.id.effect_boost_3) {
            saveBitmap(filters.applyBoostEffect(src, 3, 67), "effect_boost_3");

        } else if (v.getId() == R.id.effect_brightness) {
            saveBitmap(filters.applyBrightnessEffect(src, 80), "effect_brightness");

        } else if (v.getId() == R.id.effect_color_red) {
            saveBitmap(filters.applyColorFilterEffect(src, 255, 0, 0), "effect_color_red");

        } else if (v.getId() == R.id.effect_color_green) {
            saveBitmap(filters.applyColorFilterEffect(src, 0, 255, 0), "effect_color_green");

        } else if (v.getId() == R.id.effect_color_blue) {
            saveBitmap(filters.applyColorFilterEffect(src, 0, 0, 255), "effect_color_blue");

        } else if (v.getId() == R.id.effect_color_depth_64) {
            saveBitmap(filters.applyDecreaseColorDepthEffect(src, 64), "effect_color_depth_64");

        } else if (v.getId() == R.id.effect_color_depth_32) {
            saveBitmap(filters.applyDecreaseColorDepthEffect(src, 32), "effect_color_depth_32");

        } else if (v.getId() == R.id.effect_contrast) {
            saveBitmap(filters.applyContrastEffect(src, 70), "effect_contrast");

        } else if (v.getId() == R.id.effect_emboss) {
            saveBitmap(filters.applyEmbossEffect(src), "effect_emboss");

        } else if (v.getId() == R.id.effect_engrave) {
            saveBitmap(filters.applyEngraveEffect(src), "effect_engrave");

        } else if (v.getId() == R.id.effect_flea) {
            saveBitmap(filters.applyFleaEffect(src), "effect_flea");

        } else if (v.getId() == R.id.effect_gaussian_blue) {
            saveBitmap(filters.applyGaussianBlurEffect(src), "effect_gaussian_blue");

        } else if (v.getId() == R.id.effect_gamma) {
            saveBitmap(filters.applyGammaEffect(src, 1.8, 1.8, 1.8), "effect_gamma");

        } else if (v.getId() == R.id.effect_grayscale) {
            saveBitmap(filters.applyGreyscaleEffect(src), "effect_grayscale");

        } else if (v.getId() == R.id.effect_hue) {
            saveBitmap(filters.applyHueFilter(src, 2), "effect_hue");

        } else if (v.getId() == R.id.effect_invert) {
            saveBitmap(filters.applyInvertEffect(src), "effect_invert");

        } else if (v.getId() == R.id.effect_mean_remove) {
            saveBitmap(filters.applyMeanRemovalEffect(src), "effect_mean_remove");

        } else if (v.getId() == R.id.effect_round_corner) {
            saveBitmap(filters.applyRoundCornerEffect(src, 45), "effect_round_corner");

        } else if (v.getId() == R.id.effect_saturation) {
            saveBitmap(filters.applySaturationFilter(src, 1), "effect_saturation");

        } else if (v.getId() == R.id.effect_sepia) {
            saveBitmap(filters.applySepiaToningEffect(src, 10, 1.5, .6, .12), "effect_sepia");

        } else if (v.getId() == R.id.effect_sepia_green) {
            saveBitmap(filters.applySepiaToningEffect(src, 10, .88, 2.45, 1.43), "effect_sepia_green");

        } else if (v.getId() == R.id.effect_sepia_blue) {
            saveBitmap(filters.applySepiaToningEffect(src, 10, 1.2, .87, 2.1), "effect_sepia_blue");

        } else if (v.getId() == R.id.effect_smooth) {
            saveBitmap(filters.applySmoothEffect(src, 100), "effect_smooth");

        } else if (v.getId() == R.id.effect_sheding_cyan) {
            saveBitmap(filters.applyShadingFilter(src, Color.CYAN), "effect_sheding_cyan");

        } else if (v.getId() == R.id.effect_sheding_yellow) {
            saveBitmap(filters.applyShadingFilter(src, Color.YELLOW), "effect_sheding_yellow");

        } else if (v.getId() == R.id.effect_sheding_green) {
            saveBitmap(filters.applyShadingFilter(src, Color.GREEN), "effect_sheding_green");

        } else if (v.getId() == R.id.effect_tint) {
            saveBitmap(filters.applyTintEffect(src, 100), "effect_tint");

        } else if (v.getId() == R.id.effect_watermark) {
            saveBitmap(filters.applyWaterMarkEffect(src, "watermark.example", 200, 200, Color.GREEN, 80, 24, false), "effect_watermark");
        }
    }

    /**
     * Shows the bitmap first, then writes it as bitName.png at the root of external storage, so
     * repeating an effect overwrites its earlier file. Any failure is only printed, and the
     * filtered image stays on screen because it was set before the write.
     */
    private void saveBitmap(Bitmap bitmap, String bitName) {

        try {
            photoView.setImageBitmap(bitmap);
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + bitName + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            } finally {
                // The stream is closed even if compress throws; the outer catch then handles the
                // error.
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializetion() {
        photoView = findViewById(R.id.imageView);
        frameView = findViewById(R.id.imageView2);
        // frameUrl must be set before initImage, which loads it into frameView.
        frameUrl = session.getImageUrl();
        initImage();
        // Created before any sticker or bubble can be added, because their listeners add to and
        // remove from this list.
        mViews = new ArrayList<>();
        framelayout = findViewById(R.id.frame);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        frameRecyclerView = findViewById(R.id.recycler_view);
        stickerRecyclerView = findViewById(R.id.recycler_view1);
        photoView.setImageBitmap(session.getBitmap());
        // The frame overlay receives the gestures, and onTouch applies them to photoView below it.
        frameView.setOnTouchListener(this);

        btn_stickers = findViewById(R.id.btn_stickers);
        btn_chooseframes = findViewById(R.id.btn_chooseframes);
        btn_filter = findViewById(R.id.btn_filter);
        btn_chooseimage = findViewById(R.id.btn_chooseimage);
        btn_text = findViewById(R.id.btn_text);
        btn_complete = findViewById(R.id.btn_complete);

        // Each panel button hides the other panels and takes edit mode away from the current
        // sticker and bubble, so that only one tool is active at a time.
        btn_chooseimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.setVisibility(View.GONE);
                btn_complete.setVisibility(View.GONE);
                frameRecyclerView.setVisibility(View.GONE);
                stickerRecyclerView.setVisibility(View.GONE);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (null != mCurrentEditTextView)
                    mCurrentEditTextView.setInEdit(false);
                ShowPopup();
            }
        });
        // Closes every panel and ends editing but leaves the complete button itself visible.
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.setVisibility(View.GONE);
                frameRecyclerView.setVisibility(View.GONE);
                stickerRecyclerView.setVisibility(View.GONE);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (null != mCurrentEditTextView)
                    mCurrentEditTextView.setInEdit(false);
            }
        });
        btn_chooseframes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_complete.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                frameRecyclerView.setVisibility(View.VISIBLE);
                stickerRecyclerView.setVisibility(View.GONE);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (null != mCurrentEditTextView)
                    mCurrentEditTextView.setInEdit(false);
                // The frame list, adapter and touch listener are rebuilt on every tap.
                showbulk();
            }
        });

        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_complete.setVisibility(View.GONE);
                // src is null only if photoView held no bitmap; the filter strip is not shown
                // then.
                if (src == null) {
                    Toast.makeText(Decorate.this, "Yoh haven't Choose any Image.Please choose Image", Toast.LENGTH_SHORT).show();
                } else {
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);
                    if (null != mCurrentEditTextView)
                        mCurrentEditTextView.setInEdit(false);
                    horizontalScrollView.setVisibility(View.VISIBLE);
                    frameRecyclerView.setVisibility(View.GONE);
                    stickerRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        btn_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_complete.setVisibility(View.GONE);
                // Re-arms the single-sticker guard for this opening of the strip.
                doublechk = false;
                horizontalScrollView.setVisibility(View.GONE);
                stickerRecyclerView.setVisibility(View.VISIBLE);
                frameRecyclerView.setVisibility(View.GONE);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (null != mCurrentEditTextView)
                    mCurrentEditTextView.setInEdit(false);
                showstickers();
            }
        });

        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (null != mCurrentEditTextView)
                    mCurrentEditTextView.setInEdit(false);
                horizontalScrollView.setVisibility(View.GONE);
                frameRecyclerView.setVisibility(View.GONE);
                stickerRecyclerView.setVisibility(View.GONE);
                // A new dialog is built first, and addBubble then creates bubbleTextView, which
                // must exist before it is handed to the dialog.
                settextimage();
                addBubble();
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                mBubbleInputDialog.show();
                // Shown so the user can close editing once the bubble is placed.
                btn_complete.setVisibility(View.VISIBLE);
            }
        });


        // frameView is made square, as tall as the screen is wide.
        screenwidth = getWindowManager().getDefaultDisplay().getWidth();
        // Changing layout params requires requestLayout to take effect.
        frameView.getLayoutParams().height = screenwidth;
        frameView.requestLayout();

    }

    private void settextimage() {
        mBubbleInputDialog = new BubbleInputDialog(Decorate.this);
        // The dialog reports the edited view back; the callback copies text, colour and typeface
        // onto it.
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View v, String text, int colour, Typeface face) {
                BubbleTextView txt = (BubbleTextView) v;
                txt.setText(text);
                txt.setfontcolor(colour);
                txt.setfontfamily(face);
            }
        });
    }

    /**
     * Creates a black text bubble over the whole frame area, registers it in mViews and puts it in
     * edit mode. Its listener handles delete, edit focus, reopening the text dialog and moving it
     * to the top.
     */
    private void addBubble() {
        bubbleTextView = new BubbleTextView(this, Color.BLACK, 0);
        // The final copy keeps delete tied to this bubble, even after the bubbleTextView field
        // points to a newer one.
        final BubbleTextView addedTextView = bubbleTextView;
        bubbleTextView.setImageResource(R.mipmap.bubble_7_rb);
        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(addedTextView);
                framelayout.removeView(addedTextView);
            }

            @Override
            public void onEdit(BubbleTextView bubbleTextView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // Moves edit mode from the current bubble to the tapped one.
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);
            }

            @Override
            public void onClick(BubbleTextView bubbleTextView) {
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                mBubbleInputDialog.show();
            }

            @Override
            public void onTop(BubbleTextView bubbleTextView) {
                // Moves the bubble to the end of mViews; for example, [a, b, c] with a on top
                // becomes [b, c, a]. If it is already last, nothing happens. Only the list is
                // reordered, not framelayout's children.
                int position = mViews.indexOf(bubbleTextView);
                if (position == mViews.size() - 1) {
                    return;
                }
                BubbleTextView bubbleTextTmp = (BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), bubbleTextTmp);
            }
        });

        // Each overlay fills the frame area and handles its own drawing position.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        framelayout.addView(bubbleTextView, layoutParams);
        mViews.add(bubbleTextView);
        // Turns off edit mode on the previous sticker and bubble before enabling this one.
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Ensures that at most one overlay is in edit mode. It clears both current references' edit
     * flags and then makes the given bubble current.
     */
    private void setCurrentEdit(BubbleTextView bubbleTextView) {
        if (null != mCurrentView) {
            mCurrentView.setInEdit(false);
        }

        if (null != mCurrentEditTextView) {
            mCurrentEditTextView.setInEdit(false);
        }

        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);
    }

    /**
     * Fills the strip with OFFLINE_STICKERSCOUNT placeholder items and attaches a tap handler that
     * adds the sticker at that position. The grid manager set first is replaced by the horizontal
     * linear one below, which is the one in effect.
     */
    private void showstickers() {
        stickerImages = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        stickerRecyclerView.setLayoutManager(layoutManager);
        stickerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        for (int i = 0; i < AppConstants.OFFLINE_STICKERSCOUNT; i++) {
            Image sticker = new Image();
            sticker.setSmall("ex");
            stickerImages.add(sticker);
        }
        sticAdapter = new GalleryStickerAdapter(this, stickerImages);
        stickerRecyclerView.setAdapter(sticAdapter);
        stickerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each call adds another touch listener to stickerRecyclerView, and doublechk lets only the
        // first handler per opening add a sticker.
        stickerRecyclerView.addOnItemTouchListener(new GalleryStickerAdapter.RecyclerTouchListener(this, stickerRecyclerView, new GalleryStickerAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                if (!doublechk) {
                    // The position picks the drawable by name; position 3 gives "stickers3".
                    String title = "stickers" + position;
                    addStickerView(title);
                    // Hiding the strip and setting doublechk make one tap add exactly one sticker.
                    stickerRecyclerView.setVisibility(View.GONE);
                    doublechk = true;
                    btn_complete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Builds a sticker from the drawable named s, wires its delete, edit and top actions, adds it
     * over the whole frame area and puts it in edit mode.
     */
    private void addStickerView(String s) {
        final StickerView stickerView = new StickerView(this);
        String url = "android.resource://" + getPackageName() + "/drawable/" + s;

        // Both listener methods return false, so Glide handles the result its default way.
        Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(stickerView);

        // getIdentifier returns 0 when no drawable has that name.
        stickerView.setImageResource(getResources().getIdentifier(s, "drawable", getPackageName()));
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                framelayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // Moves edit mode from the current sticker to the tapped one.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Same reordering as for bubbles: the sticker moves to the end of mViews unless it
                // is already last.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTmp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTmp);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        framelayout.addView(stickerView, layoutParams);

        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Sticker counterpart of the bubble overload; both clear edit mode on the current sticker and
     * bubble before enabling the new one.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (null != mCurrentView) {
            mCurrentView.setInEdit(false);
        }

        if (null != mCurrentEditTextView) {
            mCurrentEditTextView.setInEdit(false);
        }

        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Scales so that the longer side equals maxSize and keeps the aspect ratio; smaller images are
     * scaled up. For example, 800x600 with 400 gives ratio 1.33, so 400x300; 600x800 gives ratio
     * 0.75, so 300x400. A square image takes the else branch and becomes 400x400.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave the current photo and the dialog as they are.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case PICK_FROM_FILE:
                // Maps the picked content URI to a file path, because both decoding and EXIF
                // reading below work on paths.
                String picturePath = getPath(data.getData());
                Bitmap bitmap1 = picturePath == null ? null : getPreview(picturePath);
                if (bitmap1 == null) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The photo is reduced to at most 400 pixels on its longer side before rotating.
                bitmap1 = getResizedBitmap(bitmap1, 400);

                Matrix mtx = new Matrix();
                // BitmapFactory does not apply EXIF orientation, so the rotation is read from the
                // file and applied here.
                mtx.postRotate(getExifOrientation(picturePath));
                bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), mtx, true);
                // Stored in the session so that the normal filter and other screens can read it
                // back.
                session.setBitmap(bitmap1);
                photoView.setImageBitmap(session.getBitmap());

                // src is read back from photoView, so filters start from the image just set, not an
                // earlier filtered one.
                src = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                myDialog.dismiss();
                break;
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HOMEGROWN:

                // If a permission is missing, a request is shown and this result is ignored.
                if (checkPermissions()) {
                    if (resultCode == RESULT_OK) {
                        Matrix mtx1 = new Matrix();
                        // Rotation comes from the file the camera wrote to, because the URI is a
                        // content URI.
                        mtx1.postRotate(getExifOrientation(mImageFile.getPath()));
                        Log.d("tag", "Camra inmage path::" + mImageUri.getPath());
                        getContentResolver().notifyChange(mImageUri, null);
                        ContentResolver cr = getContentResolver();

                        try {

                            // Loads the full-size captured image through the content resolver.
                            Bitmap bitmap2 = MediaStore.Images.Media.getBitmap(cr, mImageUri);

                            int oldHeight = bitmap2.getHeight();
                            if (width == 0)
                                width = 720;
                            int oldWidth = bitmap2.getWidth();
                            // Keeps the aspect ratio at the target width; a 3000x4000 capture at
                            // width 720 gives 4000 * 720 / 3000 = 960. Multiplying first avoids
                            // losing precision in integer division.
                            int newHeight = ((oldHeight * width) / oldWidth);
                            bitmap2 = Bitmap.createScaledBitmap(bitmap2, width, newHeight, true);

                            // Rotation is applied after scaling, so it works on the smaller
                            // bitmap.
                            bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), mtx1, true);

                            session.setBitmap(bitmap2);
                            photoView.setImageBitmap(session.getBitmap());
                            src = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                            myDialog.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                            Log.d("tag", "Failed to load", e);
                        }

                    }
                    break;
                }

        }
    }

    /**
     * Returns null when the file cannot be decoded as an image, otherwise the decoded bitmap.
     */
    public Bitmap getPreview(String uri) {
        File image = new File(uri);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode reads the dimensions without allocating pixels; outWidth and
        // outHeight stay -1 when the file is not a readable image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        if ((bounds.outWidth == -1) || (bounds.outHeight == -1))
            return null;

        int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight
                : bounds.outWidth;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = originalSize / 64;
        // Decodes the whole file at full resolution with default options.
        return BitmapFactory.decodeFile(image.getPath());

    }

    /**
     * Looks up the DATA column for the URI and returns its value from the first row, which the
     * gallery branch treats as a file path.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Converts the EXIF orientation tag to clockwise degrees: 90, 180 or 270. Normal, undefined
     * and any other tag value give 0, as does an unreadable file.
     */
    public int getExifOrientation(final String filePath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            // Now we will use simple interface on exif object to get orientation:

            final int pictureExifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (pictureExifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }




    /**
     * Loads frameUrl into frameView, first showing a thumbnail at 80% size. The listeners return
     * false, so Glide sets the image on frameView itself.
     */
    private void initImage() {
        Glide.with(this).load(Uri.parse(frameUrl)).thumbnail(.8f).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(frameView);
    }

    /**
     * Rebuilds the frame strip and attaches a tap handler that loads the chosen frame, then fills
     * the list through fetchimages. Each call adds another touch listener, so a tap reaches every
     * listener added so far, and each one reloads the same frame.
     */
    private void showbulk() {
        frameImages = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        frameRecyclerView.setLayoutManager(layoutManager);
        frameRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new FramesmallAdapter(getApplicationContext(), frameImages);
        frameRecyclerView.setAdapter(mAdapter);
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecyclerView.addOnItemTouchListener(new FramesmallAdapter.RecyclerTouchListener(getApplicationContext(), frameRecyclerView, new FramesmallAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions below OFFLINE_FRAMESCOUNT are the bundled frames, named by position;
                // position 2 gives halloween2.
                if (position < AppConstants.OFFLINE_FRAMESCOUNT) {
                    frameUrl = "android.resource://" + getPackageName() + "/drawable/halloween" + position;
                    initImage();
                } else {
                    // Later positions build a remote URL from the session's long URL, the position
                    // minus 11, and the session extension; for example, position 12 gives 1
                    // followed by a dot and the extension.
                    frameUrl = session.getlongUrl() + (position - 11) + "." + session.getext();
                    initImage();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // Runs after the adapter is set, because it finishes with notifyDataSetChanged on
        // mAdapter.
        fetchimages();
    }


    /**
     * Adds the offline placeholders first, so they take the low positions that the tap handler
     * maps to bundled drawables. It then adds thumbnails numbered 1 to the session count when a
     * short URL is set.
     */
    void fetchimages() {
        for (int i = 0; i < AppConstants.OFFLINE_FRAMESCOUNT; i++) {
            Image frame = new Image();
            frame.setSmall("");
            frameImages.add(frame);
        }
        if (!TextUtils.isEmpty(session.getshortUrl())) {
            for (int i = 1; i <= session.getcount(); i++) {
                try {
                    String thumbUrl = session.getshortUrl() + i + "." + session.getext();
                    Image frame = new Image();
                    frame.setSmall(thumbUrl);
                    frameImages.add(frame);
                } catch (Exception e) {
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the frame overlay move the photo underneath it

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshots the matrix so that each move is measured from the gesture's start and
                // errors do not build up.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing of 10 pixels or less does not switch to zoom, which keeps the scale
                // ratio away from a tiny divisor.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                // Recording the two finger positions enables rotation for this two-finger gesture.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                startRotation = rotation(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // Offset from the first touch, applied to the snapshot; a touch at (100,100)
                    // moved to (130,90) translates by (30,-10).
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Ratio of current to starting spacing; fingers 100 pixels apart that
                        // spread to 150 scale by 1.5 around their midpoint.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    // rotate

                    if (lastEvent != null && event.getPointerCount() == 2) {
                        newRot = rotation(event);
                        // Twist since the second finger landed, applied around photoView's centre
                        // rather than the finger midpoint.
                        float r = newRot - startRotation;

                        matrix.postRotate(r, photoView.getMeasuredWidth() / 2, photoView.getMeasuredHeight() / 2);
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends all motion until a new ACTION_DOWN starts a fresh
                // drag.
                mode = NONE;
                lastEvent = null;
                break;
        }

        // The matrix is applied to photoView on every event, including the ones that leave it
        // unchanged.
        photoView.setImageMatrix(matrix);

        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true;
    }

    /**
     * Distance between the first two pointers; offsets of 3 and 4 give 5. The event must carry at
     * least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into point, reusing the caller's object.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, from atan2, in degrees between -180 and 180;
     * a delta of (1,1) gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Clears edit mode first so that handles and borders are left out of the captured bitmap, then
     * stores framelayout's drawing cache in the session and opens SaveActivity.
     */
    private void share() {
        if (null != mCurrentView) {
            mCurrentView.setInEdit(false);
        }

        if (null != mCurrentEditTextView) {
            mCurrentEditTextView.setInEdit(false);
        }
        framelayout.setDrawingCacheEnabled(true);
        Bitmap b = framelayout.getDrawingCache();
        session.setsecBitmap(b);
        Intent share = new Intent(context, SaveActivity.class);
        startActivity(share);
    }

    @Override
    public void onBackPressed() {
        backpress();
    }

    public void backpress() {
        // When the ad closes, a new one is requested and the activity finishes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
            }
        });

        // Without a loaded ad the activity finishes at once and the listener above is never
        // called.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
        // A new load is requested in both cases.
        requestNewInterstitial();
    }

    /**
     * Each call starts loading a fresh interstitial into mInterstitialAd.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home arrow goes through the same ad-then-finish path as the back key.
            case android.R.id.home:
                backpress();
                return true;
            // This menu item opens the save screen through share.
            case R.id.action_rate:
                share();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The first item of the inflated menu is hidden.
        menu.getItem(0).setVisible(false);
        return true;
    }

    /**
     * Builds a new picker dialog on each call and rebinds the three button fields to it. The
     * dialog offers close, gallery and camera, and stays open until closed or until a successful
     * result dismisses it.
     */
    public void ShowPopup() {
        myDialog = new Dialog(this);
        animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        myDialog.setContentView(R.layout.customchoose);
        btnclose = myDialog.findViewById(R.id.btnclose);
        buttonTakeImageActivity = myDialog.findViewById(R.id.buttonTakeImageActivity);
        buttonTakeImageCam = myDialog.findViewById(R.id.buttonTakeImageCam);

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                btnclose.startAnimation(animZoomIn);
                myDialog.dismiss();

            }
        });
        buttonTakeImageActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                // A chooser over ACTION_PICK for any image type; the result arrives as
                // PICK_FROM_FILE.
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_PICK);
                startActivityForResult(
                        Intent.createChooser(photoPickerIntent, "Select Picture:"),
                        PICK_FROM_FILE);

            }
        });
        buttonTakeImageCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                buttonTakeImageCam.startAnimation(animZoomIn);
                takePhotoIntent();
            }
        });

        // A transparent window background lets the custom layout's own shape show.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Stops any running animation on all three buttons before a new one starts.
     */
    public void clearanim() {
        btnclose.clearAnimation();
        buttonTakeImageActivity.clearAnimation();
        buttonTakeImageCam.clearAnimation();
    }

    /**
     * 打开相机进行拍摄,使用MediaStore来执行拍摄命令
     */
    private void takePhotoIntent() {
        // With a permission missing, this only shows the request, and the user has to tap again
        // after granting.
        if (checkPermissions()) {

            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File file;
            try {
                // Creating a File object does not touch storage, and the fixed name means each
                // capture overwrites the previous one.
                file = new File(Environment.getExternalStorageDirectory(), "tmp" + ".mp4");
            } catch (Exception ex) {
                Log.v("tag", "Can't create file to take picture!");
                Toast.makeText(this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_SHORT).show();
                return;
            }
            mImageFile = file;
            // FileProvider turns the file into a content URI that the camera app can write to; the
            // authority must match a provider declared for this app.
            mImageUri = FileProvider.getUriForFile(
                    this,
                    "com.stickydevelopershalloweenframes.provider", file);
            // The camera writes its full-size output to this URI, and onActivityResult reads it
            // back.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intentFromCapture,
                    CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HOMEGROWN);

        }
    }

    /**
     * Collects every permission not yet granted and requests them in one call. It returns false
     * without waiting for the answer, so callers simply stop, and a later call sees the new grant
     * state. It returns true only when all are already granted.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
}
