/* Stand-in for the Galnofen SDK: how many takeovers a placement has ready. */
package galnofen.android.takeover;

public class TakeoverAvailability {

    private final int availableCount;

    TakeoverAvailability(int availableCount) {
        this.availableCount = availableCount;
    }

    public int getAvailableCount() {
        return availableCount;
    }
}
