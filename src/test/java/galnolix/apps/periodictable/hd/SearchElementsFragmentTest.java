/*
 * Robolectric test of the search screen, reached through the drawer. It checks the full list, the
 * row contents, case-insensitive filtering by name or number, clearing the filter, and that
 * tapping a row opens ElementDetail and stores the element. The type helper waits for the filter's
 * asynchronous publish by watching the adapter's data-set notifications.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchElementsFragmentTest extends AppTestBase {

    /** Types the text and waits for the filter, which runs on its own thread, to publish. */
    private static void type(EditText field, ListAdapter adapter, String text) throws InterruptedException {
        // A one-element array lets the anonymous observer set a flag the enclosing method can
        // read.
        boolean[] published = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                published[0] = true;
            }
        };
        // The observer is registered before setText, so a publish that arrives quickly is not
        // missed.
        adapter.registerDataSetObserver(observer);
        field.setText(text);
        // This polls for at most 500 rounds of 10 ms, about 5 seconds. Each idle() runs the main
        // looper, where the filter's results are delivered; if nothing arrives, the assertTrue
        // below fails.
        for (int i = 0; i < 500 && !published[0]; i++) {
            Thread.sleep(10);
            idle();
        }
        adapter.unregisterDataSetObserver(observer);
        assertTrue(published[0]);
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Element) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void searchFiltersTheElementsAndOpensOne() throws InterruptedException {
        returningUser(false);
        PeriodicTable activity = start();
        selectInDrawer(activity, R.id.mnuSearch);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchElementsFragment);
        assertEquals("Search", activity.getSupportActionBar().getTitle());

        ListView list = activity.findViewById(R.id.lvElementList);
        EditText field = activity.findViewById(R.id.etSearch);
        ListAdapter adapter = list.getAdapter();
        // Unfiltered, the list holds all 118 elements sorted by name, from Actinium to Zirconium.
        assertEquals(118, adapter.getCount());
        assertEquals("Actinium", names(adapter).get(0));
        assertEquals("Zirconium", names(adapter).get(117));

        View row = adapter.getView(names(adapter).indexOf("Iron"), null, list);
        assertEquals("26", ((TextView) row.findViewById(R.id.tvAtomicNumber)).getText().toString());
        assertEquals("Fe", ((TextView) row.findViewById(R.id.tvAtomicSymbol)).getText().toString());
        TextView typeLabel = row.findViewById(R.id.tvElementType);
        assertEquals("Transition metals", typeLabel.getText().toString());
        // The type label's text colour is the colour resource for that element type.
        assertEquals(app().getResources().getColor(R.color.type_transition_metals), typeLabel.getCurrentTextColor());

        // "26" matches by atomic number and keeps only Iron.
        type(field, adapter, "26");
        assertEquals(List.of("Iron"), names(adapter));
        type(field, adapter, "o");
        assertEquals(List.of("Oganesson", "Osmium", "Oxygen"), names(adapter));
        // Matching ignores case: "CU" keeps Copper as the last row.
        type(field, adapter, "CU");
        assertEquals(List.of("Copper"), names(adapter).subList(names(adapter).size() - 1, names(adapter).size()));
        type(field, adapter, "zz");
        assertEquals(0, adapter.getCount());
        // Clearing the field is checked at once, without the type helper's wait, and the list is
        // back to 118.
        field.setText("");
        assertEquals(118, adapter.getCount());

        // Row 0 is Actinium. The tap starts ElementDetail with number 89 and type 7 and stores 89
        // as CURRENT_ELEMENT.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        Intent intent = nextStarted(activity);
        assertEquals(ElementDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(89, intent.getIntExtra("number", 0));
        assertEquals(7, intent.getIntExtra("type", -1));
        assertEquals(89, prefs().getInt("CURRENT_ELEMENT", 0));
    }
}
