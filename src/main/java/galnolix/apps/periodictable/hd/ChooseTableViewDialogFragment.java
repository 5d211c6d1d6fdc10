/*
 * Shows a single-choice dialog of table view modes, pre-checked from the MODE_TABLE setting of the
 * hosting PeriodicTable activity; a tap on a new mode logs it, redraws the table and saves the
 * mode, and the kept dialog is then dismissed.
 */
package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ChooseTableViewDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private Dialog choiceDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		SharedPreferences appSettings = ((PeriodicTable) getActivity()).ptSettings;
		int checkedItem = 0;
		// A stored 1 or 2 checks that row; any other stored value, including 0, checks row 0.
		switch (appSettings.getInt("MODE_TABLE", 1)) {
		case 1:
			checkedItem = 1;
			break;
		case 2:
			checkedItem = 2;
			break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.view_mode);
		String[] myResArray = getResources().getStringArray(R.array.table_view);
		builder.setSingleChoiceItems(myResArray, checkedItem, this);
		choiceDialog = builder.create();
		return choiceDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences appSettings = ((PeriodicTable) getActivity()).ptSettings;
		SharedPreferences.Editor appSettingsEditor = appSettings.edit();

		int item = 0;
		String itemName = "";

		// Row index gives the mode and the analytics label, e.g. row 1 gives mode 1 and "2x"; an
		// index outside 0 to 2 leaves mode 0 with an empty label.
		switch (which) {
		case 0:
			item = 0;
			itemName = "classic";
			break;
		case 1:
			item = 1;
			itemName = "2x";
			break;
		case 2:
			item = 2;
			itemName = "4x";
			break;
		}

		// Tapping the mode already stored sends no event and does no refresh or write, but the
		// dialog still closes.
		if (appSettings.getInt("MODE_TABLE", 1) != item) {
			GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_CHOOSEN_VIEW_MODE, itemName));

			((PeriodicTable) getActivity()).refreshTableView(item);
			appSettingsEditor.putInt("MODE_TABLE", item);
			appSettingsEditor.commit();
		}

		choiceDialog.dismiss();
	}

}
