/*
 * Shows long, screen-centred toasts from string resources, cancelling the previously shown one so
 * that quick repeat calls replace it instead of queueing behind it.
 */
package galnolix.apps.periodictable.hd.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

public class Notifier {
    private final Context context;
    private Toast toast;

    public Notifier(Context context) {
        // Holds the application context, so a kept Notifier does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void showToast(@StringRes int messageId) {
        if(toast != null)
            toast.cancel();

        toast = Toast.makeText(context, context.getString(messageId), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
