/*
 * Stand-in for the Galnofen SDK: a loaded banner. Its view is a plain solid view of the size the
 * event was given; tapping it dismisses the banner.
 */
package galnofen.android.bannerad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import galnofen.android.Galnofen;

public class BannerAdResponse {

    private final View bannerAdView;

    public BannerAdResponse(Activity activity, final BannerAdEvent event) {
        bannerAdView = new View(activity);
        bannerAdView.setBackgroundColor(Color.rgb(255, 152, 0));
        bannerAdView.setLayoutParams(new ViewGroup.LayoutParams(event.bannerSize.width, event.bannerSize.height));
        bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerAdCallback listener = Galnofen.callback(BannerAdCallback.class);
                if (listener != null) {
                    listener.onBannerAdDismiss(event);
                }
            }
        });
    }

    public View getBannerAdView() {
        return bannerAdView;
    }
}
