/*
 * Shows one element: the atomic number and type code come from the launching intent, the element's
 * tile is drawn at cell size, and every key/value pair of its database record becomes one row of a
 * two-line list. The title is a string resource found by name, and the toolbar's up arrow closes
 * the activity.
 */
package galnolix.apps.periodictable.hd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One element, from extras "number" and "type": its tile, then its record from R.raw.db, one row
 * per property.
 */
public class ElementDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_element_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Falls back to number 1 and type 0 when the extras are absent; the one-based number is
        // turned back into the zero-based index Element expects.
        int number = getIntent().getIntExtra("number", 1);
        Element element = new Element(number - 1, getIntent().getIntExtra("type", 0));
        // Builds a name such as element_8_name for number 8, so a string of that form must exist
        // for every number passed in.
        setTitle(getResources().getIdentifier("element_" + number + "_name", "string", getPackageName()));

        LinearLayout llElement = (LinearLayout) findViewById(R.id.llElement);
        llElement.addView(new MiniElementClassicView(this, getResources().getDimensionPixelSize(R.dimen.cell_size), element));

        // Copied into a list once so the adapter can index by position. number must be in 1..118,
        // the range for which Database.getElement returns a record. Rows keep the record's key
        // order, e.g. electron configuration first for element 8.
        final List<Map.Entry<String, JsonElement>> properties =
                new ArrayList<>(Database.getElement(this, JsonObject.class, number).entrySet());

        RecyclerView rvProperties = (RecyclerView) findViewById(R.id.rvProperties);
        rvProperties.setLayoutManager(new LinearLayoutManager(this));
        rvProperties.addItemDecoration(new DividerDecoration(this));
        rvProperties.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The platform's two-line list item: the key goes in text1 and the value in text2.
                View row = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and
                // the two text views are looked up on itemView at bind time.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Map.Entry<String, JsonElement> property = properties.get(position);
                // A JSON null is shown as the text "null" because Gson's getAsString throws on it;
                // other values print in their string form, e.g. 3.44.
                JsonElement value = property.getValue();
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(property.getKey());
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(value.isJsonNull() ? "null" : value.getAsString());
            }

            @Override
            public int getItemCount() {
                return properties.size();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes, so the user goes back to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
