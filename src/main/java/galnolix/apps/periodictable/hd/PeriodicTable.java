/*
 * Hosts the app's main screen. It writes first-start defaults to its preferences, sets up the
 * navigation drawer, shows a sale or promo dialog to unpaid users, and swaps the fragment in the
 * content container when the drawer reports a section. mCurrentSection decides which options menu
 * is inflated. mTitle, set through onSectionAttached, is the title put back whenever the menu is
 * rebuilt with the drawer closed.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher activity: a drawer of sections (table, search, molar-mass calculator) and links,
 * with the current section in the content container.
 */
public class PeriodicTable extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Opened in onCreate before super.onCreate; it is null before that point.
     */
    public SharedPreferences ptSettings;

    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Menu id of the section on screen. It is 0 until the first selection, so the first report
     * from the drawer is never skipped.
     */
    @IdRes private int mCurrentSection;
    private CharSequence mTitle;

    /**
     * Scales density-independent pixels by the screen's display metrics, e.g. 16dp at density 2.0
     * gives 32.0.
     */
    public static float getPixelsFromDP(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may restore fragments that read it.
        ptSettings = getSharedPreferences("PREFS_PT", MODE_PRIVATE);
        // First start: the user has not paid, and the rate item shows.
        if (!ptSettings.contains("IS_EXTRA_BUNDLE")) {
            // commit, unlike apply, writes before it returns, so the defaults are in place when
            // super.onCreate runs.
            ptSettings.edit()
                    .putBoolean("IS_EXTRA_BUNDLE", false)
                    .putBoolean("rate_on_google_play", false)
                    .commit();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_table);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // Runs only on a fresh start, not on recreation, and only for an unpaid user. At most one
        // dialog opens: the sale dialog until spring_sale_get_pro is stored true, then the promo
        // dialog until promo_alphabet is.
        if (savedInstanceState == null && !ptSettings.getBoolean("IS_EXTRA_BUNDLE", true)) {
            if (!ptSettings.getBoolean("spring_sale_get_pro", false)) {
                // An analytics event is sent each time the sale dialog is shown.
                GA.sendEvent(GA.createEvent(GA.CATEGORY_SALE, GA.EVENT_SALE_SHOW, null));
                new SaleDialogFragment().show(getSupportFragmentManager(), "sale");
            } else if (!ptSettings.getBoolean("promo_alphabet", false)) {
                new PromoDialogFragment().show(getSupportFragmentManager(), "promo");
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(@IdRes int navigationDrawerMenuItemId) {
        // The drawer reports the current section on every close: a shown section stays as it is.
        if (navigationDrawerMenuItemId == mCurrentSection) return;

        Fragment fragment;
        switch (navigationDrawerMenuItemId) {
            case R.id.mnuMassCalculator:
                fragment = MassCalculatorFragment.newInstance();
                break;
            case R.id.mnuSearch:
                fragment = new SearchElementsFragment();
                // Only the search branch sets a title here, using entry 1 of R.array.sections.
                onSectionAttached(1);
                break;
            default:
                // Any id not matched above, the table item included, shows the table.
                fragment = PeriodicTableFragment.newInstance();
        }
        // Recorded before the menu is invalidated, because onCreateOptionsMenu reads it to choose
        // the section's menu.
        mCurrentSection = navigationDrawerMenuItemId;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        supportInvalidateOptionsMenu();
    }

    /**
     * number indexes R.array.sections: 0 table, 1 search, 2 molar-mass calculator.
     */
    public void onSectionAttached(int number) {
        mTitle = getResources().getStringArray(R.array.sections)[number];
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(mTitle);
    }

    /**
     * Draws the table anew; the new fragment reads the chosen mode from MODE_TABLE.
     */
    public void refreshTableView(int mode) {
        // Replacing the fragment, rather than updating the one on screen, makes the table build
        // itself again from scratch.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, PeriodicTableFragment.newInstance()).commit();
    }

    public void runPurchase() {
        startActivity(new Intent(this, InAppListActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open, nothing is inflated and the title is left alone. Only the
        // table section adds its view-mode menu.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            if (mCurrentSection == R.id.mnuPeriodicTable) {
                getMenuInflater().inflate(R.menu.periodic_table, menu);
            }
            getSupportActionBar().setTitle(mTitle);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnuViewMode) {
            // The view-mode item opens the table view chooser as a dialog fragment tagged
            // "view_mode".
            new ChooseTableViewDialogFragment().show(getSupportFragmentManager(), "view_mode");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
