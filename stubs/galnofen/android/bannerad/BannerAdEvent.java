/* Stand-in for the Galnofen SDK: one banner request, whose size the app picks on init. */
package galnofen.android.bannerad;

public class BannerAdEvent {

    final String placement;
    BannerSize bannerSize = BannerSize.Size320x50;

    public BannerAdEvent(String placement) {
        this.placement = placement;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }
}
