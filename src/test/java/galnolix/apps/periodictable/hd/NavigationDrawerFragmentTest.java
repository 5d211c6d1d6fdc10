/*
 * Checks the drawer's outward links and sharing against a fake package manager. When no app can
 * handle a view or send intent, nothing starts, and sharing shows a toast instead. Once a matching
 * activity is registered, each item starts an intent with the expected data or extras. It also
 * checks that the rate item's visibility follows the stored flag, and that the profile link takes
 * a different address form when the service's own package can handle it.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class NavigationDrawerFragmentTest extends AppTestBase {

    private static void installApp(String packageName, IntentFilter filter) {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        // Each fake app gets one activity, named by its package plus ".Main", and the filter is
        // attached to it.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(component);
        // Implicit intents sent to start an activity only match filters that carry
        // CATEGORY_DEFAULT, so it is added to every filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private static void installBrowser() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Both schemes are registered, so http and https links both resolve.
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        installApp("test.browser", filter);
    }

    private static String openedLink(PeriodicTable activity, int itemId) {
        selectInDrawer(activity, itemId);
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void linksOpenWhenSomethingCanShowThem() {
        returningUser(false);
        PeriodicTable activity = start();
        // No app can handle the link yet, so no activity is started.
        selectInDrawer(activity, R.id.mnuOurApps);
        assertNull(nextStarted(activity));

        installBrowser();
        assertEquals("https://links.example/Lr7u", openedLink(activity, R.id.mnuOurApps));
        assertEquals("https://links.example/bVbA", openedLink(activity, R.id.mnuAlphabet));
        assertEquals("https://links.example/u9DC", openedLink(activity, R.id.mnuRateApp));
        assertEquals("https://www.instagram.com/sampleprofile/", openedLink(activity, R.id.mnuOurInstagram));
        // Following links does not replace the table in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PeriodicTableFragment);
    }

    @Test
    public void instagramOpensInItsAppWhenInstalled() {
        returningUser(false);
        installBrowser();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The service's package is registered for http only; with it installed, the expected link
        // is the app-specific address, not the web one.
        filter.addDataScheme("http");
        installApp("com.instagram.android", filter);
        PeriodicTable activity = start();
        assertEquals("http://instagram.com/_u/sampleprofile", openedLink(activity, R.id.mnuOurInstagram));
    }

    @Test
    public void rateShowsOnlyOnceStoredFalse() {
        returningUser(false);
        // The item shows only when the stored value is false. Each start() builds a new activity
        // that reads the value again.
        prefs().edit().putBoolean("rate_on_google_play", true).commit();
        assertFalse(navigation(start()).getMenu().findItem(R.id.mnuRateApp).isVisible());
        prefs().edit().putBoolean("rate_on_google_play", false).commit();
        assertTrue(navigation(start()).getMenu().findItem(R.id.mnuRateApp).isVisible());
    }

    @Test
    public void shareSendsTheLinkOrSaysNothingCanShare() throws Exception {
        returningUser(false);
        PeriodicTable activity = start();
        selectInDrawer(activity, R.id.mnuShareApp);
        assertNull(nextStarted(activity));
        // With no send handler, the share item starts nothing and shows this toast.
        assertEquals("No app to share with", ShadowToast.getTextOfLatestToast());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Matches any MIME type, so the share intent resolves.
        filter.addDataType("*/*");
        installApp("test.mail", filter);
        selectInDrawer(activity, R.id.mnuShareApp);
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("Periodic Table", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Try this periodic table of the elements.\n\nhttps://links.example/periodictable",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
