/*
 * Robolectric tests of the main table screen. A tap selects an element and fills the big card, and
 * a second tap, a long press or a tap on the card starts ElementDetail. A drag pans the table, and
 * the view-mode dialog resizes and redraws the cells. Each test starts the activity through the
 * inherited AppTestBase helpers. State that must survive a restart, CURRENT_ELEMENT and
 * MODE_TABLE, is read back from shared preferences.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class PeriodicTableFragmentTest extends AppTestBase {

    private static MiniElementView cell(PeriodicTable activity, int number) {
        // Cells are looked up inside rlMainTable by a boxed Integer tag equal to the atomic
        // number, so cell(activity, 8) finds oxygen.
        return activity.findViewById(R.id.rlMainTable).findViewWithTag(number);
    }

    private static String text(PeriodicTable activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(View view) {
        // This assumes a plain ColorDrawable background; any other drawable makes the cast throw
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int drawableColor(int drawableId) {
        // Expected colours are read from the same drawable resources the app uses, so the tests
        // hold no literal colour values.
        return ((ColorDrawable) ContextCompat.getDrawable(app(), drawableId)).getColor();
    }

    /**
     * The defaults 0 and -1 lie outside the values any check passes (atomic numbers start at 1),
     * so a missing extra fails the assertion instead of matching by chance.
     */
    private static void assertOpensDetail(PeriodicTable activity, int number, int type) {
        Intent intent = nextStarted(activity);
        assertEquals(ElementDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(number, intent.getIntExtra("number", 0));
        assertEquals(type, intent.getIntExtra("type", -1));
    }

    @Test
    public void tapSelectsAnElementAndTheSecondTapOpensIt() {
        returningUser(false);
        PeriodicTable activity = start();
        // Iron is tapped before oxygen so the test can check that the previous cell, its type row
        // and its group and period headers lose their highlight.
        click(cell(activity, 26));
        click(cell(activity, 8));

        assertEquals("8", text(activity, R.id.tvBigAtomicNumber));
        assertEquals("O", text(activity, R.id.tvBigSymbol));
        assertEquals("Oxygen", text(activity, R.id.tvBigElementName));
        assertEquals("15.999", text(activity, R.id.tvBigElementAtomicWeight));
        // For oxygen the line reads group, period and block: group 16, period 2, block p.
        assertEquals("16, 2, p", text(activity, R.id.tvGroupPeriodBlock));
        assertEquals("2-6", text(activity, R.id.tvBigElementElectronsPerShell));
        assertEquals(drawableColor(R.drawable.type_other_nonmetals_activated), color(cell(activity, 8)));
        assertEquals(drawableColor(R.drawable.type_transition_metals), color(cell(activity, 26)));
        assertNotNull(activity.findViewById(R.id.llTypeOtherNonmetals).getBackground());
        assertNull(activity.findViewById(R.id.llTypeTransitionMetals).getBackground());
        View table = activity.findViewById(R.id.rlMainTable);
        // Group and period headers are found by string tags; the selected element's group header
        // turns bold and its period header gains a background.
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) table.findViewWithTag("tvGroup16")).getTypeface());
        assertEquals(Typeface.DEFAULT, ((TextView) table.findViewWithTag("tvGroup8")).getTypeface());
        assertNotNull(table.findViewWithTag("tvPeriod2").getBackground());
        assertNull(table.findViewWithTag("tvPeriod4").getBackground());
        assertEquals(8, prefs().getInt("CURRENT_ELEMENT", 0));

        // Tapping the cell that is already selected opens the detail screen instead of reselecting
        // it; oxygen is sent with type 0.
        click(cell(activity, 8));
        assertOpensDetail(activity, 8, 0);

        // A fresh start restores oxygen from CURRENT_ELEMENT = 8, which the first tap stored.
        PeriodicTable restarted = start();
        assertEquals("O", text(restarted, R.id.tvBigSymbol));
        assertEquals(drawableColor(R.drawable.type_other_nonmetals_activated), color(cell(restarted, 8)));
    }

    @Test
    public void longPressAndTheBigCardOpenTheSelectedElement() {
        returningUser(false);
        PeriodicTable activity = start();
        click(cell(activity, 92));
        // After the tap selects uranium, a long press and a tap on the big card each start
        // ElementDetail with number 92 and type 7.
        cell(activity, 92).performLongClick();
        assertOpensDetail(activity, 92, 7);
        click(activity.findViewById(R.id.llBigElement));
        assertOpensDetail(activity, 92, 7);
    }

    @Test
    public void everyElementCanBeSelected() {
        returningUser(false);
        PeriodicTable activity = start();
        // Counting down from 118 makes every tap change the selection. The expected symbol comes
        // from the string resource named element_<n>_symbol, for example element_26_symbol for n =
        // 26.
        for (int n = 118; n >= 1; n--) {
            click(cell(activity, n));
            assertEquals(app().getString(app().getResources().getIdentifier("element_" + n + "_symbol", "string",
                    app().getPackageName())), text(activity, R.id.tvBigSymbol));
            assertEquals(n, prefs().getInt("CURRENT_ELEMENT", 0));
        }
    }

    @Test
    public void dragPansTheTableWithinItsBounds() {
        returningUser(false);
        // The mode is written before start so the table draws in mode 0, which uses full-size
        // cells.
        prefs().edit().putInt("MODE_TABLE", 0).commit();
        PeriodicTable activity = start();
        TwoDScrollView scroll = activity.findViewById(R.id.svMainTable);
        long now = SystemClock.uptimeMillis();
        // The finger moves from (200,200) to (100,150), a change of -100 and -50. Content follows
        // the finger, so the scroll grows by 100 in x and 50 in y. All events share one timestamp.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 170, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 150, 0));
        assertEquals(100, scroll.getScrollX());
        assertEquals(50, scroll.getScrollY());

        View content = scroll.getChildAt(0);
        // Out-of-range scrolls are clamped: x of -10 becomes 0, and y becomes the content height
        // minus the viewport height.
        scroll.scrollTo(-10, 100000);
        assertEquals(0, scroll.getScrollX());
        assertEquals(content.getHeight() - scroll.getHeight(), scroll.getScrollY());
    }

    /**
     * The menu click goes through Robolectric's activity shadow, and idle() runs the main looper
     * so the dialog is shown before it is fetched by its "view_mode" tag.
     */
    private static AlertDialog chooseMode(PeriodicTable activity) {
        shadowOf(activity).clickMenuItem(R.id.mnuViewMode);
        idle();
        return dialog(activity, "view_mode");
    }

    @Test
    public void viewModesRedrawTheTable() {
        returningUser(false);
        PeriodicTable activity = start();
        int cellSize = app().getResources().getDimensionPixelSize(R.dimen.cell_size);
        // Before any mode is chosen, cell 26 has half the cell size, the width given for mode 1.
        assertEquals(cellSize / 2, cell(activity, 26).getLayoutParams().width);

        // Per mode: modes 0 and 2 use full-size cells with 4 child rows, and mode 1 uses half-size
        // cells with 2 rows.
        int[] sizes = {cellSize, cellSize / 2, cellSize};
        int[] rows = {4, 2, 4};
        for (int mode = 0; mode < 3; mode++) {
            AlertDialog dialog = chooseMode(activity);
            // The checked row is the mode in force before this click: 1 on the first pass, then
            // the mode picked on the previous pass.
            assertEquals(mode == 0 ? 1 : mode - 1, dialog.getListView().getCheckedItemPosition());
            shadowOf(dialog).clickOnItem(mode);
            idle();
            assertEquals(mode, prefs().getInt("MODE_TABLE", -1));
            assertEquals(sizes[mode], cell(activity, 26).getLayoutParams().width);
            assertEquals(rows[mode], cell(activity, 26).getChildCount());
            // The extra-bundle panel shows only in mode 2.
            assertEquals(mode == 2 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.rlExtraBundle).getVisibility());
        }
        // After the loop mode 2 is in force, so the next dialog opens with row 2 checked.
        assertEquals(2, chooseMode(activity).getListView().getCheckedItemPosition());

        // The panel's button starts the in-app purchase list.
        click(activity.findViewById(R.id.rlExtraBundle).findViewById(R.id.btnExtraBundle));
        assertEquals(InAppListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
