/* Stand-in for the Galnofen SDK: one takeover is ready at a takeover placement while online. */
package galnofen.android.takeover;

import galnofen.android.Galnofen;
import galnofen.android.appevent.AppEvents;

public final class Takeovers {

    private Takeovers() {
    }

    public static TakeoverAvailability checkAvailability(String placement) {
        boolean ready = "takeover".equals(AppEvents.placementKind(placement)) && Galnofen.isOnline();
        return new TakeoverAvailability(ready ? 1 : 0);
    }
}
