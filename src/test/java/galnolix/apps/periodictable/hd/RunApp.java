package galnolix.apps.periodictable.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would and saves a screenshot: mvn test -Dtest=RunApp
 * (surefire's default name patterns leave this class out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "table");
        android.content.Context app = RuntimeEnvironment.getApplication();
        if (!screen.equals("first-start")) {
            app.getSharedPreferences("PREFS_PT", 0).edit().putBoolean("IS_EXTRA_BUNDLE", false)
                    .putBoolean("spring_sale_get_pro", true).putBoolean("promo_alphabet", true).commit();
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean("navigation_drawer_learned", true).commit();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot-" + screen + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launch.getComponent().flattenToShortString() + ", title \""
                + activity.getTitle() + "\"; screenshot: " + png);
    }
}
