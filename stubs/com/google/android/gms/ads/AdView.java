/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView, which is not served on Maven
 * Central; written from this app's callers. No ads are shown: an empty view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
