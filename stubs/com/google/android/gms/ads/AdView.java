// Stand-in for the ad SDK's AdView: the ad service is not rebuilt here. It asks no server and
// shows a plain grey box where the banner goes.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Does nothing here, while the SDK's loadAd requests and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
