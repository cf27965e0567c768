/*
 * Stand-in for the ads SDK, which no package registry here serves: only the members that the app
 * calls, and it never has an ad loaded, so the app's own no-ad branches run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner that takes no space and never shows an ad. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
