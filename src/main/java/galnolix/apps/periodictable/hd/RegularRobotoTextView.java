package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A TextView in the platform's regular typeface.
 */
public class RegularRobotoTextView extends TextView {
    public RegularRobotoTextView(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT);
    }
}
