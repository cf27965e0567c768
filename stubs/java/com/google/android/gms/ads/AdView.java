/*
 * Stand-in for the ads SDK, which no package registry here serves: only the members that the app
 * calls, and it never has an ad loaded, so the app's own no-ad branches run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that never shows an ad: an empty frame, so it takes no space. */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
