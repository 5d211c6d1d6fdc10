/*
 * Gives Robolectric tests shared helpers. They reach the Application and the app's PREFS_PT
 * preferences, set up a returning user, launch the main activity from the package's launcher
 * intent, drive the drawer, clicks and dialogs, and read the next started activity. The UI helpers
 * run the main looper until idle afterwards, so posted work such as fragment transactions is done
 * before a test asserts. After each test the analytics singleton is cleared by reflection.
 */
package galnolix.apps.periodictable.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts the app as a phone would, from its launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // Uses the same file name and private mode 0 as PeriodicTable's ptSettings, so tests read
        // and write what the app does.
        return app().getSharedPreferences("PREFS_PT", 0);
    }

    /** A returning user who has seen the drawer and answered both start dialogs. */
    protected static void returningUser(boolean paid) {
        // paid becomes IS_EXTRA_BUNDLE. The drawer flag is kept in the default preferences, not in
        // PREFS_PT.
        prefs().edit().putBoolean("IS_EXTRA_BUNDLE", paid).putBoolean("rate_on_google_play", false)
                .putBoolean("spring_sale_get_pro", true).putBoolean("promo_alphabet", true).commit();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("navigation_drawer_learned", true).commit();
    }

    protected static PeriodicTable start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup drives the activity through create, start, resume and visible, so
        // PeriodicTable.onCreate and the drawer setup have both run.
        PeriodicTable activity = Robolectric.buildActivity(PeriodicTable.class, launch).setup().get();
        idle();
        return activity;
    }

    protected static NavigationView navigation(PeriodicTable activity) {
        return activity.findViewById(R.id.navigation_drawer);
    }

    /** Taps a drawer item in the open drawer, then lets the drawer finish closing. */
    protected static void selectInDrawer(PeriodicTable activity, int itemId) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // With animation off, the drawer opens and closes at once, so the close is handled within
        // the following idle.
        drawer.openDrawer(GravityCompat.START, false);
        // Runs the item through the menu's callback, as a tap would.
        navigation(activity).getMenu().performIdentifierAction(itemId, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static AlertDialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // null when no fragment has that tag, i.e. the dialog was never shown.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the intent off the shadow's queue, so each started activity is returned once; null
        // when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Each test has a new Application, whose onCreate initializes analytics once more. */
    @After
    public void resetAnalytics() throws Exception {
        // With the static sInstance set to null, the next test's GA.initialize starts from
        // scratch.
        Field instance = GA.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
