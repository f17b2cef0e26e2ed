/* Stand-in for the Galnofen SDK: one takeover request. */
package galnofen.android.takeover;

public class TakeoverEvent {

    final String placement;

    public TakeoverEvent(String placement) {
        this.placement = placement;
    }
}
