/*
 * Stand-in for Google Mobile Ads' AdView, which can't be had here: a plain view that layouts can
 * inflate. There is no ad server, so loadAd loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real AdView requests an ad over the network and displays it.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
