// Stand-in for the image slider's SliderView: a FrameLayout showing its adapter's slides one at a
// time (the current slide's view is its only child); after startAutoCycle it moves to the next
// slide every 3 s while attached, wrapping round. Indicator and transition animations are not drawn.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {
    private static final long CYCLE_MS = 3000;
    private final Runnable next = this::next;
    private SliderViewAdapter<?> adapter;
    private int position;
    private boolean cycling;


    public SliderView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        adapter.view = this;
        show(0);
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {}

    public void setSliderTransformAnimation(SliderAnimations animation) {}

    public void startAutoCycle() {
        cycling = true;
        removeCallbacks(next);
        if (isAttachedToWindow()) postDelayed(next, CYCLE_MS);
    }

    public int getCurrentPagePosition() { return position; }

    void refresh() { show(position); }

    private void next() {
        show(position + 1);
        postDelayed(next, CYCLE_MS);
    }

    private void show(int pos) {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        position = count == 0 || pos >= count ? 0 : pos;
        if (count > 0) addView(adapter.makeSlide(this, position));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) postDelayed(next, CYCLE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
