/*
 * Shows a sale offer dialog. Its positive button logs the choice under two GA categories and to
 * Firebase Analytics, then opens InAppListActivity. Its negative button logs a single decline
 * event. Both buttons store true under spring_sale_get_pro in the host PeriodicTable's settings
 * and dismiss the dialog.
 */
package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SaleDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateDialog and read by both button lambdas to dismiss the dialog.
     */
    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.sale_dialog, null));
        builder.setTitle(R.string.sale_title);
        builder.setPositiveButton(R.string.get_pro, (clickedDialog, which) -> {
                GA.sendEvent(GA.createEvent(GA.CATEGORY_SALE, GA.EVENT_SALE_GET_PRO, null));
                GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_SALE, null));
                FirebaseAnalytics.getInstance(getActivity()).logEvent("spring_sale_get_pro", null);

                Intent intent = new Intent(getActivity(), InAppListActivity.class);
                startActivity(intent);

                // commit writes synchronously, so the flag is stored before the dialog closes,
                // even though the purchase screen has already been started.
                SharedPreferences.Editor editor = ((PeriodicTable) getActivity()).ptSettings.edit();
                editor.putBoolean("spring_sale_get_pro", true);
                editor.commit();
                dialog.dismiss();
        });
        builder.setNegativeButton(R.string.sale_not_interesting, (clickedDialog, which) -> {
                GA.sendEvent(GA.createEvent(GA.CATEGORY_SALE, GA.EVENT_SALE_NOT_INTERESTING, null));
                SharedPreferences.Editor editor = ((PeriodicTable) getActivity()).ptSettings.edit();
                editor.putBoolean("spring_sale_get_pro", true);
                editor.commit();
                dialog.dismiss();
        });

        dialog = builder.create();
        return dialog;
    }
}
