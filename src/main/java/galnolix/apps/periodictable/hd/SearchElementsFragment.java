/*
 * Lists all 118 elements sorted by name and narrows the list as the user types. onCreateView finds
 * the views and wires row clicks to open ElementDetail. onActivityCreated then builds the element
 * list from string resources, attaches a TextWatcher and sets the adapter. The adapter's Filter
 * runs off the UI thread and publishes on it, switching the shown list between the outer
 * elementList and fresh filtered lists. A clicked element's atomic number is also saved as
 * CURRENT_ELEMENT.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SearchElementsFragment extends Fragment {

    /**
     * Replaced each time onActivityCreated runs, and read by the text watcher on every change.
     */
    ElementListAdapter adapter;

    /**
     * Shows whichever list mElementList points to; filtered lists hold references to the same
     * Element objects as the full list.
     */
    public class ElementListAdapter extends BaseAdapter implements Filterable {

        /**
         * Either the outer elementList itself or a list built by the filter. getCount, getItem and
         * getView all read it, and it is reassigned only on the UI thread.
         */
        private ArrayList<Element> mElementList;
        private LayoutInflater inflater;
        // One Filter for all searches, so each new one cancels those still pending.
        private Filter filter;

        public ElementListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            populateOriginalData();
        }

        @Override
        public int getCount() {
            return mElementList.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) filter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults result = new FilterResults();
                    if (constraint != null && constraint.length() != 0) {
                        ArrayList<Element> filteredElementsList = new ArrayList<Element>();
                        final String typedString = constraint.toString().toLowerCase().trim();
                        // Non-numeric text, or a number too large for int, gives 0, which the
                        // range check treats as no number.
                        final int number = stringToInt(typedString, 0);
                        for (Element element : elementList) {
                            // This depends only on number, so for 26 each element is tested until
                            // the one with AtomicNumber 26; for 0 or 200, only the symbol and name
                            // tests run.
                            if (number > 0 && number <= elementList.size()) {
                                if (number == element.AtomicNumber) {
                                    filteredElementsList.add(element);
                                    break;
                                }
                            }
                            if (element.Symbol.equalsIgnoreCase(typedString)) {
                                filteredElementsList.add(element);
                                break;
                            } else if (element.getName().toLowerCase().trim().startsWith(typedString)) {
                                filteredElementsList.add(element);
                            }
                        }
                        result.values = filteredElementsList;
                        result.count = filteredElementsList.size();
                    } else {
                        result.values = elementList;
                        result.count = elementList.size();
                    }
                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null) {
                        mElementList = (ArrayList<Element>) results.values;
                        notifyDataSetChanged();
                    }
                }
            };
            return filter;
        }

        @Override
        public Element getItem(int position) {
            return mElementList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position in the current list, so an element's id changes whenever
            // a search changes the list.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
            // a row is first inflated.
            if(convertView == null) {
                rowView = inflater.inflate(R.layout.row_search_list, parent, false);
                holder = new ViewHolder();
                holder.llElementQuickInfo = (LinearLayout) rowView.findViewById(R.id.llElementQuickInfo);
                holder.tvName = (TextView) rowView.findViewById(R.id.tvName);
                holder.tvAtomicNumber = (TextView) rowView.findViewById(R.id.tvAtomicNumber);
                holder.tvAtomicSymbol = (TextView) rowView.findViewById(R.id.tvAtomicSymbol);
                holder.tvElementType = (TextView) rowView.findViewById(R.id.tvElementType);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            }

            Element element = getItem(position);

            holder.tvName.setText(element.getName());
            holder.llElementQuickInfo.setBackgroundResource(element.getTypeDrawableResId(false));
            holder.tvAtomicNumber.setText(String.valueOf(element.AtomicNumber));
            holder.tvAtomicSymbol.setText(element.Symbol);
            holder.tvElementType.setTextColor(getResources().getColor(element.getTypeColorResId()));
            // Line breaks in the type label become spaces so it fits on one row.
            holder.tvElementType.setText(getString(element.getTypeText()).replace("\n", " "));

            return rowView;
        }

        class ViewHolder {
            LinearLayout llElementQuickInfo;
            TextView tvName;
            TextView tvAtomicNumber;
            TextView tvAtomicWeight;
            TextView tvAtomicSymbol;
            TextView tvElementType;
        }

        /**
         * Returns at once; the list changes later, when publishResults runs on the UI thread.
         */
        public void performSearch(String searchTerm){
            getFilter().filter(searchTerm);
        }

        /**
         * Shows the full list immediately without waiting for the filter; elementList must already
         * be built.
         */
        public void populateOriginalData(){
            mElementList = elementList;
            notifyDataSetChanged();
        }

        /**
         * Returns defaultVal for text that is not an int, such as abc or 99999999999; a leading
         * minus parses to a negative number, which the caller's range check rejects.
         */
        public int stringToInt(String str, int defaultVal) {
            int retVal;
            try {
                retVal = Integer.parseInt(str);
            } catch(NumberFormatException nfe) {
                retVal = defaultVal;
            }
            return retVal;
        }

    }

    /**
     * The instance survives configuration changes, but onCreateView and onActivityCreated still
     * run for each new activity, so the views, element list and adapter are rebuilt.
     */
    public SearchElementsFragment() {
        setRetainInstance(true);
    }

    public SharedPreferences ptSettings = null;
    private EditText etSearch;
    private ListView lvElementList;
    private ArrayList<Element> elementList = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);

        elementList = new ArrayList<Element>(118);
        ArrayList<Integer> nonmetals = new ArrayList<Integer>(Arrays.asList(1, 6, 7, 8, 15, 16, 34));
        ArrayList<Integer> alkaliMetals = new ArrayList<Integer>(Arrays.asList(3, 11, 19, 37, 55, 87));
        ArrayList<Integer> alkalineEarthMetals = new ArrayList<Integer>(Arrays.asList(4, 12, 20, 38, 56, 88));
        ArrayList<Integer> metalloids = new ArrayList<Integer>(Arrays.asList(5, 14, 32, 33, 51, 52, 84));
        ArrayList<Integer> nobleGases = new ArrayList<Integer>(Arrays.asList(2, 10, 18, 36, 54, 86, 118));
        ArrayList<Integer> halogens = new ArrayList<Integer>(Arrays.asList(9, 17, 35, 53, 85, 117));
        ArrayList<Integer> postTransitionMetals = new ArrayList<Integer>(Arrays.asList(13, 31, 49, 50, 81, 82, 83, 113, 114, 115, 116));
        // Create elements
        for (int i = 0, type = -1; i < 118; i++, type = -1) {
            // The first matching test sets the type code, and every number from 1 to 118 falls in
            // one list or range, so type never stays -1. For example, 26 is in no list but lies in
            // 21 to 30, so it gets 5; 34 is in nonmetals, so it gets 0.
            if (nonmetals.contains(i + 1)) type = 0;
            else if (alkaliMetals.contains(i + 1)) type = 9;
            else if (alkalineEarthMetals.contains(i + 1)) type = 8;
            else if (metalloids.contains(i + 1)) type = 3;
            else if (nobleGases.contains(i + 1)) type = 1;
            else if (halogens.contains(i + 1)) type = 2;
            else if (postTransitionMetals.contains(i + 1)) type = 4;
            else if (i + 1 >= 21 && i + 1 <= 30 || i + 1 >= 39 && i + 1 <= 48 || i + 1 >= 72 && i + 1 <= 80 || i + 1 >= 104 && i + 1 <= 112)
                type = 5;
            else if (i + 1 >= 57 && i + 1 <= 71) type = 6;
            else if (i + 1 >= 89 && i + 1 <= 103) type = 7;
            // Each number needs string resources named element_N_name, element_N_symbol and
            // element_N_atomic_weight. getIdentifier returns 0 for a missing name, and getString
            // then throws. Element receives the zero-based index i.
            String strResName = "element_" + (i + 1) + "_";
            Element element = new Element(i, type, getString(getResources().getIdentifier(strResName + "name", "string", getActivity().getPackageName())));
            element.Symbol = getString(getResources().getIdentifier(strResName + "symbol", "string", getActivity().getPackageName()));
            element.AtomicWeight = getString(getResources().getIdentifier(strResName + "atomic_weight", "string", getActivity().getPackageName()));
            elementList.add(element);
        }
        // Сортировка по названию
        Collections.sort(elementList, (o1, o2) -> (o1.getName().compareTo(o2.getName())));

        // Registered before the adapter exists, which works because the watcher reads adapter only
        // when the text changes.
        etSearch.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after){
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count){
                // Empty text resets the list at once, and again through the filter after any
                // pending search. Other text is filtered asynchronously.
                if (s.length() == 0) adapter.populateOriginalData();
                adapter.performSearch(s.toString());
            }
        });

        // Created after elementList is filled and sorted, because the constructor shows that list
        // immediately.
        adapter = new ElementListAdapter(getActivity());
        lvElementList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_elements, null);
        etSearch = (EditText) view.findViewById(R.id.etSearch);
        lvElementList = (ListView) view.findViewById(R.id.lvElementList);

        lvElementList.setOnItemClickListener((parent, view1, position, id) -> {
                // getItemAtPosition goes through the adapter, so position indexes the currently
                // filtered list.
                Element element = (Element) lvElementList.getItemAtPosition(position);
                GA.sendEvent(GA.createEvent(GA.CATEGORY_UX, GA.EVENT_RUN_ELEMENT_DETAIL_ON_SEARCH,
                        String.valueOf(element.AtomicNumber)));
                Intent intent = new Intent(getActivity(), ElementDetail.class);
                intent.putExtra("number", element.AtomicNumber);
                intent.putExtra("type", element.Type);
                startActivity(intent);
                // Rows exist only after onActivityCreated sets the adapter, and it sets ptSettings
                // before that, so ptSettings is never null here.
                SharedPreferences.Editor editor = ptSettings.edit();
                editor.putInt("CURRENT_ELEMENT", element.AtomicNumber);
                editor.commit();
        });

        return view;
    }
}
