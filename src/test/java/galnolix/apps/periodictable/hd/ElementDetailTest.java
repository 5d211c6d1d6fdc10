/*
 * Checks the element screen against the bundled record data: the title, tile and property rows for
 * element 8, the up button, the "null" text for a missing value, and the database's range of 118
 * records.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ElementDetailTest extends AppTestBase {

    /**
     * Passes the same extras the app uses, then idles so the list has laid out its rows.
     */
    private static ElementDetail open(int number, int type) {
        Intent intent = new Intent(app(), ElementDetail.class).putExtra("number", number).putExtra("type", type);
        ElementDetail activity = Robolectric.buildActivity(ElementDetail.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String row(RecyclerView rows, int position, int textId) {
        // findViewByPosition only returns rows that are laid out, so the positions read must be on
        // screen.
        View row = rows.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void showsTheElementsTileAndRecord() {
        ElementDetail activity = open(8, 0);
        assertEquals("Oxygen", activity.getSupportActionBar().getTitle());
        MiniElementClassicView tile = (MiniElementClassicView) ((LinearLayout) activity.findViewById(R.id.llElement)).getChildAt(0);
        assertEquals(8, tile.getElement().AtomicNumber);

        RecyclerView rows = activity.findViewById(R.id.rvProperties);
        // Element 8's record has four properties. Rows keep the record's key order, and row 1
        // holds 3.44.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Electron configuration", row(rows, 0, android.R.id.text1));
        assertEquals("[He] 2s2 2p4", row(rows, 0, android.R.id.text2));
        assertEquals("3.44", row(rows, 1, android.R.id.text2));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownValuesShowAsNull() {
        RecyclerView rows = open(118, 1).findViewById(R.id.rvProperties);
        // The second property of element 118 is JSON null, which is shown as the literal text.
        assertEquals("null", row(rows, 1, android.R.id.text2));
    }

    @Test
    public void databaseHoldsOneRecordPerElement() {
        // 0 and 119 lie just outside 1..118 and return null; they do not throw.
        assertNull(Database.getElement(app(), JsonObject.class, 0));
        assertNull(Database.getElement(app(), JsonObject.class, 119));
        List<JsonObject> records = Database.getAllElements(app(), JsonObject.class);
        assertEquals(118, records.size());
        // The list starts at atomic number 1, so record 0 holds hydrogen's configuration.
        assertEquals("1s1", records.get(0).get("Electron configuration").getAsString());
    }
}
