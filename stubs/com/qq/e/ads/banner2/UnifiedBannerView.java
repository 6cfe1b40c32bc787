// Stand-in for GDT's banner view: a plain local "广告" placeholder, no network.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        int h = (int) (50 * activity.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        TextView text = new TextView(activity);
        text.setText("广告");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFFFFD54F); // on a child: callers set the view's own background
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
    }

    /**
     * onADReceive fires inside loadAD here; GDT calls it later, after loading.
     */
    public void loadAD() {
        listener.onADReceive();
    }

    // A tap reports the ad click, then runs any OnClickListener the caller set.
    @Override
    public boolean performClick() {
        listener.onADClicked();
        return super.performClick();
    }

    public void setRefresh(int seconds) {}

    public void destroy() {}
}
