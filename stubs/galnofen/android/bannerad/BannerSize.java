/* Stand-in for the Galnofen SDK: the banner sizes, in pixels. */
package galnofen.android.bannerad;

public enum BannerSize {
    Size320x50(320, 50),
    Size640x100(640, 100),
    Size728x90(728, 90);

    final int width;
    final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
