/*
 * Starts the main activity under Robolectric with native graphics on a landscape xhdpi screen. It
 * draws the decor view into a bitmap, writes it as a PNG and prints the activity name and title.
 */
package galnolix.apps.periodictable.hd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would and saves a screenshot: mvn test -Dtest=RunApp
 * (surefire's default name patterns leave this class out of the test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class RunApp extends AppTestBase {
    @Test
    public void run() throws Exception {
        // The "screen" system property, "table" by default, names the output file. Only
        // "first-start" skips returningUser, so the first-start path is drawn.
        String screen = System.getProperty("screen", "table");
        if (!screen.equals("first-start")) {
            returningUser(false);
        }
        PeriodicTable activity = start();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size, and NATIVE graphics mode makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the PNG lands in that directory's
        // target folder.
        File png = new File("target/screenshot-" + screen + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getComponentName().flattenToShortString() + ", title \""
                + activity.getTitle() + "\"; screenshot: " + png);
    }
}
