// Stand-in for the ad SDK's NativeAdView: a FrameLayout (usable in layouts) that keeps its asset views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headline, body, callToAction, icon;
    private MediaView mediaView;
    private NativeAd nativeAd;


    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setHeadlineView(View v) { headline = v; }
    public View getHeadlineView() { return headline; }
    public void setBodyView(View v) { body = v; }
    public View getBodyView() { return body; }
    public void setCallToActionView(View v) { callToAction = v; }
    public View getCallToActionView() { return callToAction; }
    public void setIconView(View v) { icon = v; }
    public View getIconView() { return icon; }
    public void setMediaView(MediaView v) { mediaView = v; }
    /**
     * Only stores the ad; the ad SDK also registers it for impression and click tracking.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
