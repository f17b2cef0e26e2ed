/*
 * Stand-in for the Galnofen SDK: a loaded takeover. Its built-in view is a plain dialog naming
 * the placement; dismissing it answers onTakeoverDismiss.
 */
package galnofen.android.takeover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import galnofen.android.Galnofen;

public class TakeoverResponse {

    private final Activity activity;
    private final TakeoverEvent event;

    public TakeoverResponse(Activity activity, TakeoverEvent event) {
        this.activity = activity;
        this.event = event;
    }

    public void showBuiltInView() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Takeover")
                .setMessage(event.placement)
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TakeoverCallback listener = Galnofen.callback(TakeoverCallback.class);
                if (listener != null) {
                    listener.onTakeoverDismiss(event);
                }
            }
        });
        dialog.show();
    }

    @Override
    public String toString() {
        return "TakeoverResponse " + event.placement;
    }
}
