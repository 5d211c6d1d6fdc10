package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A TextView in the platform's bold typeface.
 */
public class BoldRobotoTextView extends TextView {
    public BoldRobotoTextView(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
