/*
 * Robolectric tests of the launcher activity: the table fragment must hold one cell per element,
 * and the start dialogs must follow their order over successive starts. Shared preferences carry
 * the sale, promo and paid flags from one start to the next.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class PeriodicTableTest extends AppTestBase {

    /**
     * The count recurses through view groups. A MiniElementView counts only if its tag equals its
     * element's atomic number, and its children are not searched.
     */
    private static int countTaggedCells(View view) {
        if (view instanceof MiniElementView) {
            Object tag = view.getTag();
            return tag != null && tag.equals(((MiniElementView) view).getElement().AtomicNumber) ? 1 : 0;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countTaggedCells(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void launcherShowsTheTableWith118TaggedCells() {
        returningUser(false);
        PeriodicTable activity = start();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PeriodicTableFragment);
        View table = activity.findViewById(R.id.rlMainTable);
        // There must be exactly 118 matching cells and each number from 1 to 118 must be found by
        // its tag, so a missing or mismatched tag fails.
        assertEquals(118, countTaggedCells(table));
        for (int n = 1; n <= 118; n++) {
            assertEquals(n, ((MiniElementView) table.findViewWithTag(n)).getElement().AtomicNumber);
        }
        assertEquals("Periodic table", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void firstStartOpensTheDrawerAndOffersTheSaleThenThePromo() {
        // returningUser is not called here, so this start takes the first-start path.
        PeriodicTable first = start();
        assertFalse(prefs().getBoolean("IS_EXTRA_BUNDLE", true));
        assertTrue(((DrawerLayout) first.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertNull(dialog(first, "promo"));
        // Declining the sale still sets spring_sale_get_pro. The second start then shows the promo
        // instead, and once that is declined the third start shows neither.
        click(dialog(first, "sale").getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(prefs().getBoolean("spring_sale_get_pro", false));

        PeriodicTable second = start();
        assertNull(dialog(second, "sale"));
        click(dialog(second, "promo").getButton(DialogInterface.BUTTON_NEGATIVE));

        PeriodicTable third = start();
        assertNull(dialog(third, "sale"));
        assertNull(dialog(third, "promo"));
    }

    @Test
    public void saleGetProOpensThePurchaseScreen() {
        PeriodicTable activity = start();
        click(dialog(activity, "sale").getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(InAppListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(prefs().getBoolean("spring_sale_get_pro", false));
    }

    @Test
    public void paidUserGetsNoStartDialog() {
        // The paid flag is set before start, so neither start dialog appears.
        prefs().edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
        PeriodicTable activity = start();
        assertNull(dialog(activity, "sale"));
        assertNull(dialog(activity, "promo"));
    }
}
