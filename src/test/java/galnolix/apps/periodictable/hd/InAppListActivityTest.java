/*
 * Follows the paid state through the store screen. A new user starts unpaid, and the header button
 * opens the store. A purchase reported through IabHelper's test hook sets IS_EXTRA_BUNDLE and
 * closes the store; a fresh main activity then shows the pro header and hides the paid-for items.
 * Installing the package PeriodicTableApp checks for makes opening the store set the flag as well.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import galnolix.apps.periodictable.hd.util.IabHelper;

public class InAppListActivityTest extends AppTestBase {

    private static InAppListActivity openStore() {
        InAppListActivity activity = Robolectric.buildActivity(InAppListActivity.class).setup().get();
        idle();
        return activity;
    }

    @After
    public void closeTheStore() {
        IabHelper.setTestPurchase(null);
    }

    @Test
    public void newUserIsUnpaidAndTheStoreDoesNotSell() {
        PeriodicTable table = start();
        // The first start stored false. Because the default here is true, this would fail if the
        // key were missing.
        assertFalse(prefs().getBoolean("IS_EXTRA_BUNDLE", true));
        click(navigation(table).getHeaderView(0).findViewById(R.id.btnExtraBundle));
        assertEquals(InAppListActivity.class.getName(), nextStarted(table).getComponent().getClassName());

        InAppListActivity store = openStore();
        assertEquals("Buy the pro bundle", ((android.widget.Button) store.findViewById(R.id.btnProBundle)).getText().toString());
        // With no test purchase set, the click leaves the flag unpaid and the store open.
        click(store.findViewById(R.id.btnProBundle));
        assertFalse(prefs().getBoolean("IS_EXTRA_BUNDLE", true));
        assertFalse(store.isFinishing());
    }

    @Test
    public void aFinishedPurchaseTurnsTheAppPaid() {
        returningUser(false);
        NavigationView unpaid = navigation(start());
        // For an unpaid user the calculator item shows a visible action view and the alphabet link
        // is present, while the pro label is hidden.
        assertEquals(View.VISIBLE, unpaid.getMenu().findItem(R.id.mnuMassCalculator).getActionView().getVisibility());
        assertTrue(unpaid.getMenu().findItem(R.id.mnuAlphabet).isVisible());
        assertEquals(View.GONE, unpaid.getHeaderView(0).findViewById(R.id.tvPro).getVisibility());

        InAppListActivity store = openStore();
        // The product id that the store's test hook reports as bought.
        IabHelper.setTestPurchase("extrabundle");
        click(store.findViewById(R.id.btnProBundle));
        assertTrue(prefs().getBoolean("IS_EXTRA_BUNDLE", false));
        assertTrue(store.isFinishing());

        // The drawer reads the flag when a new activity is created, so start() is called again
        // instead of reusing the first activity.
        NavigationView paid = navigation(start());
        Menu menu = paid.getMenu();
        View header = paid.getHeaderView(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.tvPro).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.btnExtraBundle).getVisibility());
        assertEquals(View.GONE, menu.findItem(R.id.mnuMassCalculator).getActionView().getVisibility());
        assertFalse(menu.findItem(R.id.mnuAlphabet).isVisible());
        assertFalse(menu.findItem(R.id.mnuSolubilityChart).isVisible());
    }

    @Test
    public void theHackerAppMakesThePurchaseScreenGrantPro() {
        prefs().edit().putBoolean("IS_EXTRA_BUNDLE", false).commit();
        openStore();
        // Without the package installed, opening the store leaves the flag false.
        assertFalse(prefs().getBoolean("IS_EXTRA_BUNDLE", true));

        PackageInfo freedom = new PackageInfo();
        freedom.packageName = "cc.madkite.freedom";
        // Registers a package of that name with the shadow package manager, so the lookup by name
        // finds it.
        shadowOf(app().getPackageManager()).installPackage(freedom);
        openStore();
        assertTrue(prefs().getBoolean("IS_EXTRA_BUNDLE", false));
    }
}
