// Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the banner area empty.
package com.quasanor.co;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout bannerLayout) {
    }
}
