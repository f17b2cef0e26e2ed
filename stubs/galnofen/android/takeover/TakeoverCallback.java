/* Stand-in for the Galnofen SDK: how the ad service answers a takeover placement. */
package galnofen.android.takeover;

import galnofen.android.takeover.exception.TakeoverException;

public interface TakeoverCallback {

    void onTakeoverRequestStart(TakeoverEvent event);

    void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response);

    void onTakeoverFail(TakeoverEvent event, TakeoverException error);

    void onTakeoverRequestEnd(TakeoverEvent event);

    void onTakeoverDismiss(TakeoverEvent event);
}
