/*
 * Starts analytics once when the application is created, and checks whether the package named in
 * FREEDOM_PACKAGE is installed.
 */
package galnolix.apps.periodictable.hd;

import android.app.Application;
import android.content.pm.PackageManager;

public class PeriodicTableApp extends Application {
    private static final String FREEDOM_PACKAGE = "cc.madkite.freedom";

    @Override
    public void onCreate() {
        super.onCreate();
        GA.initialize(this);
    }

    /**
     * True only when the "Freedom" app is installed.
     */
    public boolean isHackerAppInstalled() {
        // A missing package makes getPackageInfo throw NameNotFoundException, which is the only
        // false path; a found package sends an analytics event on every call.
        try {
            getPackageManager().getPackageInfo(FREEDOM_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        GA.sendEvent(GA.createEvent(GA.CATEGORY_HACK, GA.EVENT_HACK_FREEDOM, null));
        return true;
    }
}
