/* Stand-in for the Galnofen SDK: how the ad service answers a banner placement. */
package galnofen.android.bannerad;

import galnofen.android.bannerad.exception.BannerAdException;

public interface BannerAdCallback {

    void onBannerAdInit(BannerAdEvent bannerAdEvent);

    void onBannerAdLoad(BannerAdEvent bannerAdEvent, BannerAdResponse bannerAdResponse);

    void onBannerAdFail(BannerAdEvent bannerAdEvent, BannerAdException error);

    void onBannerAdDismiss(BannerAdEvent bannerAdEvent);
}
