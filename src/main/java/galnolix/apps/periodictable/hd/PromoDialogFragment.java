/*
 * Shows a dialog promoting another app, with an install button and a decline button. Either button
 * logs the choice as an event, stores true under promo_alphabet in the host activity's ptSettings,
 * and closes the dialog. The cast requires the host activity to be a PeriodicTable.
 */
package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class PromoDialogFragment extends DialogFragment {
    /**
     * Set in onCreateDialog so that the button lambdas can dismiss the same dialog they belong to.
     */
    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.promo_dialog, null));
        builder.setTitle(R.string.promo_new_app_title);
        builder.setPositiveButton(R.string.promo_new_app_install, (clickedDialog, which) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://promo-link.example/alphabet"));
                // The event and the view intent happen only when some app can handle the intent,
                // but the flag is saved and the dialog is closed either way.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    GA.sendEvent(GA.createEvent(GA.CATEGORY_PROMO, GA.EVENT_PROMO_ALPHABET, "Хочу установить"));
                    startActivity(intent);
                }
                SharedPreferences.Editor editor = ((PeriodicTable) getActivity()).ptSettings.edit();
                editor.putBoolean("promo_alphabet", true);
                editor.commit();
                dialog.dismiss();
        });
        builder.setNegativeButton(R.string.promo_new_app_not_interesting, (clickedDialog, which) -> {
                GA.sendEvent(GA.createEvent(GA.CATEGORY_PROMO, GA.EVENT_PROMO_ALPHABET, "Неинтересно"));
                SharedPreferences.Editor editor = ((PeriodicTable) getActivity()).ptSettings.edit();
                editor.putBoolean("promo_alphabet", true);
                editor.commit();
                dialog.dismiss();
        });

        dialog = builder.create();
        return dialog;
    }
}
