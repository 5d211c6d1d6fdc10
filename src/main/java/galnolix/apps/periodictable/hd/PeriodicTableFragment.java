/*
 * Builds the main periodic table screen: a fragment that lays out 118 element cells in code,
 * highlights the selected one, and shows its data in a large summary panel. onActivityCreated
 * takes the shared preferences from the host activity, gives each atomic number a type code, and
 * builds the grid row by row into rlMain. onResume then reselects the element saved under
 * CURRENT_ELEMENT. A tap on a cell goes through onClick, which moves the selection, marks the
 * matching group header, period header and legend entry, fills the big panel and saves the choice.
 * A second tap, a long press or a tap on the panel opens ElementDetail. The prev* fields carry the
 * current selection from one call to the next, so each new tap can undo the highlights of the last
 * one.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Must be attached to a PeriodicTable activity, because onAttach, onActivityCreated, onClick and
 * the purchase button all cast the context or activity to it.
 */
public class PeriodicTableFragment extends Fragment implements View.OnClickListener {
    /**
     * Layout mode read from the MODE_TABLE preference in onActivityCreated (default 1); it stays
     * -1 until then. Mode 1 halves margins and cell sizes, uses the "nano" header text size and
     * the 2X analytics events. Only mode 2 can show the extra-bundle panel in onResume.
     */
    public int MODE_TABLE = -1;

    /**
     * Pixel sizes are resolved from dimension resources in onActivityCreated and are -1 before
     * that, so the view builders below must not run earlier.
     */
    private int mainMargin = -1;
    private int cellPixelSize = -1;
    private int groupPeriodWidthOrHeightPixelSize = -1;

    /**
     * The currently selected cell and its highlighted group and period headers. onClick clears
     * their styling when another cell is picked. prevElementView also tells a repeat tap apart
     * from a new selection.
     */
    private MiniElementView prevElementView;
    private TextView prevGroupView;
    private TextView prevPeriodView;
    private RelativeLayout rlMain = null;
    private TwoDScrollView svMainTable = null;
    private ScrollView svLegend;
    private LinearLayout llLegend = null;
    private LinearLayout llBigElement;
    private SharedPreferences ptSettings = null;
    private RelativeLayout rlExtraBundle = null;

    /**
     * Static, so they are shared by every instance; onActivityCreated only fills them with the
     * system default faces if they are still null.
     */
    public static Typeface fontRobotoRegular;
    public static Typeface fontRobotoBold;

    public PeriodicTableFragment() {
    }

    public static PeriodicTableFragment newInstance() {
        return new PeriodicTableFragment();
    }

    /**
     * Tells the host activity that section 0 is now showing; a context that is not a PeriodicTable
     * fails the cast here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((PeriodicTable) context).onSectionAttached(0);
    }

    /**
     * Only caches the legend scroller and the extra-bundle panel; the table itself is built later
     * in onActivityCreated, once getView() is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.periodic_table_fragment, container, false);

        svLegend = (ScrollView)v.findViewById(R.id.svLegend);
        rlExtraBundle = (RelativeLayout)v.findViewById(R.id.rlExtraBundle);

        View btnExtraBundle = v.findViewById(R.id.btnExtraBundle);
        // The buy button logs a payments event and hands the purchase flow to the host activity.
        btnExtraBundle.setOnClickListener((View view) -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_MAIN_4X, null));
            ((PeriodicTable)getActivity()).runPurchase();
        });

        return v;
    }

    /**
     * ptSettings is set in onActivityCreated, which runs before onResume, so it is non-null here.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The extra-bundle panel shows only in mode 2 and only while IS_EXTRA_BUNDLE is false. The
        // default of true keeps it hidden when the key has never been written.
        if (MODE_TABLE == 2) {
            boolean isExtraBundle = ptSettings.getBoolean("IS_EXTRA_BUNDLE", true);
            if (isExtraBundle) {
                rlExtraBundle.setVisibility(View.GONE);
            }
            else {
                rlExtraBundle.setVisibility(View.VISIBLE);
            }
        }
        else {
            rlExtraBundle.setVisibility(View.GONE);
        }

        // Reselecting here, after the grid exists, restores the saved element when the screen
        // comes back into view.
        restoreCurrentElementPosition();
    }

    /**
     * Builds the whole table in code: element list, sizes, group header row, the irregular block
     * for periods 1 to 3, then periods 4 to 7 and the two f-block rows. Every cell holding an
     * Element is added to rlMain's tree with its atomic number as an Integer tag;
     * restoreCurrentElementPosition relies on those tags.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ptSettings = ((PeriodicTable)getActivity()).ptSettings;

        MODE_TABLE = ptSettings.getInt("MODE_TABLE", 1);

        if (fontRobotoRegular == null) {
            fontRobotoRegular = Typeface.DEFAULT;
        }

        if (fontRobotoBold == null) {
            fontRobotoBold = Typeface.DEFAULT_BOLD;
        }

        llLegend = (LinearLayout)getView().findViewById(R.id.llLegend);
        llBigElement = (LinearLayout)getView().findViewById(R.id.llBigElement);
        // Tapping the big summary panel opens details for the currently selected cell. This relies
        // on onResume having selected one before any tap can land.
        llBigElement.setOnClickListener((View v) -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_UX,
                    (MODE_TABLE == 1 ? GA.EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_2X : GA.EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_4X),
                    String.valueOf(prevElementView.getElement().AtomicNumber)));

            showElementDetail(prevElementView);
        });

        // Index i of this list holds the element with atomic number i + 1, which is why cells
        // below call el.get(atomicNumber - 1).
        ArrayList<Element> el = new ArrayList<>(118);

        int type = -1;
        // Each list holds the atomic numbers of one category, and the chain below checks them in
        // order. Every number from 1 to 118 falls into exactly one list or range, so each element
        // gets a code from 0 to 9, matching the cases in getLegendViewIdByType. For example, 34 is
        // in nonmetals and gets code 0, while 58 matches none of the lists and gets 6 from the 57
        // to 71 range.
        ArrayList<Integer> nonmetals = new ArrayList<>(Arrays.asList(1, 6, 7, 8, 15, 16, 34));
        ArrayList<Integer> alkaliMetals = new ArrayList<>(Arrays.asList(3, 11, 19, 37, 55, 87));
        ArrayList<Integer> alkalineEarthMetals = new ArrayList<>(Arrays.asList(4, 12, 20, 38, 56, 88));
        ArrayList<Integer> metalloids = new ArrayList<>(Arrays.asList(5, 14, 32, 33, 51, 52, 84));
        ArrayList<Integer> nobleGases = new ArrayList<>(Arrays.asList(2, 10, 18, 36, 54, 86, 118));
        ArrayList<Integer> halogens = new ArrayList<>(Arrays.asList(9, 17, 35, 53, 85, 117));
        ArrayList<Integer> postTransitionMetals = new ArrayList<>(Arrays.asList(13, 31, 49, 50, 81, 82, 83, 113, 114, 115, 116));

        for (int i = 0; i < 118; i++) {
            int e = i + 1;

            if (nonmetals.contains(e)) {
                type = 0;
            }
            else {
                if (alkaliMetals.contains(e)) {
                    type = 9;
                }
                else {
                    if (alkalineEarthMetals.contains(e)) {
                        type = 8;
                    }
                    else {
                        if (metalloids.contains(e)) {
                            type = 3;
                        }
                        else {
                            if (nobleGases.contains(e)) {
                                type = 1;
                            }
                            else {
                                if (halogens.contains(e)) {
                                    type = 2;
                                }
                                else {
                                    if (postTransitionMetals.contains(e)) {
                                        type = 4;
                                    }
                                    else {
                                        // The four d-block ranges (21-30, 39-48, 72-80, 104-112)
                                        // get code 5; lanthanoids 57-71 and actinoids 89-103 are
                                        // handled by the next two checks.
                                        if ((e >= 21 && e <= 30) || (e >= 39 && e <= 48) || (e >= 72 && e <= 80) || (e >= 104 && e <= 112)) {
                                            type = 5;
                                        }
                                        else {
                                            if (e >= 57 && e <= 71) {
                                                type = 6;
                                            }
                                            else {
                                                if (e >= 89 && e <= 103) {
                                                    type = 7;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The Element receives the zero-based index i rather than e, together with the code
            // found above.
            el.add(new Element(i, type));
        }

        // Integer halving in mode 1: an odd pixel size such as 45 becomes 22.
        mainMargin = getResources().getDimensionPixelSize(R.dimen.main_margin_standard);
        if (MODE_TABLE == 1) {
            mainMargin = mainMargin / 2;
        }

        cellPixelSize = getResources().getDimensionPixelSize(R.dimen.cell_size);
        if (MODE_TABLE == 1) {
            cellPixelSize = cellPixelSize / 2;
        }

        groupPeriodWidthOrHeightPixelSize = getResources().getDimensionPixelSize(R.dimen.text_size_group_period_widht_or_height);

        rlMain = (RelativeLayout)getView().findViewById(R.id.rlMainTable);
        svMainTable = (TwoDScrollView)getView().findViewById(R.id.svMainTable);

        // The table is centred in rlMain, and its rows are right-aligned with each other by the
        // RIGHT gravity.
        RelativeLayout.LayoutParams rlpMainTable = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpMainTable.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        LinearLayout llMainTable = new LinearLayout(getActivity());
        llMainTable.setLayoutParams(rlpMainTable);
        llMainTable.setOrientation(LinearLayout.VERTICAL);
        llMainTable.setGravity(Gravity.RIGHT);

        // The group header row goes first, so the columns of periods 1 to 3 and the rows below
        // line up under it.
        llMainTable.addView(createGroupHeaders());

        LinearLayout.LayoutParams llpPure = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams llpPureLend = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Periods 1 to 3 are built column by column, not row by row. Columns of different heights
        // share one horizontal row, and its BOTTOM gravity lines them up at the bottom. The
        // two-cell columns for groups 2 and 13 to 17 therefore sit in periods 2 and 3, with empty
        // space above them.
        LinearLayout llFirstPureRow = new LinearLayout(getActivity());
        llFirstPureRow.setLayoutParams(llpPureLend);
        llFirstPureRow.setOrientation(LinearLayout.HORIZONTAL);
        llFirstPureRow.setGravity(Gravity.BOTTOM);

        llMainTable.addView(llFirstPureRow);

        LinearLayout llFirstColumn = new LinearLayout(getActivity());
        llFirstColumn.setLayoutParams(llpPure);
        llFirstColumn.setOrientation(LinearLayout.VERTICAL);

        llFirstPureRow.addView(llFirstColumn);

        for (int i = 1; i < 4; i++) {
            llFirstColumn.addView(createPeriodHeaderView(i));
        }

        // Cells for periods 1 to 3 in the order the columns below use them: 1, 3, 11 for group 1;
        // 4, 12 for group 2; pairs 5/13 up to 9/17 for groups 13 to 17; and 2, 10, 18 for group
        // 18. All 18 entries are used, so firstColsCurrentCell ends at 18.
        int[] firstCols = new int[]{1, 3, 11, 4, 12, 5, 13, 6, 14, 7, 15, 8, 16, 9, 17, 2, 10, 18};
        int firstColsCurrentCell = 0;
        int atomicNumber;

        LinearLayout llSecondColumn = new LinearLayout(getActivity());
        llSecondColumn.setLayoutParams(llpPure);
        llSecondColumn.setOrientation(LinearLayout.VERTICAL);

        llFirstPureRow.addView(llSecondColumn);

        for (int i = 1; i < 4; i++){
            atomicNumber = firstCols[firstColsCurrentCell];

            MiniElementView miniElementView = new MiniElementView(getActivity(), cellPixelSize, el.get(atomicNumber - 1), MODE_TABLE);
            miniElementView.setTag(atomicNumber);
            miniElementView.setOnClickListener(this);
            llSecondColumn.addView(miniElementView);

            firstColsCurrentCell++;
        }

        LinearLayout llThirdColumn = new LinearLayout(getActivity());
        llThirdColumn.setLayoutParams(llpPure);
        llThirdColumn.setOrientation(LinearLayout.VERTICAL);

        llFirstPureRow.addView(llThirdColumn);

        for (int i = 1; i < 3; i++){
            atomicNumber = firstCols[firstColsCurrentCell];

            MiniElementView miniElementView = new MiniElementView(getActivity(), cellPixelSize, el.get(atomicNumber - 1), MODE_TABLE);
            miniElementView.setTag(atomicNumber);
            miniElementView.setOnClickListener(this);
            llThirdColumn.addView(miniElementView);

            firstColsCurrentCell++;
        }

        // This weighted column with doubled margins holds no cells. It only fills the gap where
        // groups 3 to 12 have no elements in periods 1 to 3.
        LinearLayout llFourthColumn = new LinearLayout(getActivity());
        LinearLayout.LayoutParams llpMain = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        llpMain.setMargins(mainMargin * 2, mainMargin * 2, mainMargin * 2, mainMargin * 2);
        llpMain.weight = 1f;
        llFourthColumn.setLayoutParams(llpMain);
        llFourthColumn.setOrientation(LinearLayout.HORIZONTAL);

        llFirstPureRow.addView(llFourthColumn);

        for (int i = 1; i < 6; i++){
            LinearLayout llCurrentColumn = new LinearLayout(getActivity());
            llCurrentColumn.setLayoutParams(llpPure);
            llCurrentColumn.setOrientation(LinearLayout.VERTICAL);

            // Each of these five columns is added straight to the row, not to llFourthColumn, so
            // they follow the gap as separate columns.
            llFirstPureRow.addView(llCurrentColumn);

            MiniElementView miniElementView;

            for (int j = 1; j < 3; j++){
                atomicNumber = firstCols[firstColsCurrentCell];

                miniElementView = new MiniElementView(getActivity(), cellPixelSize, el.get(atomicNumber - 1), MODE_TABLE);
                miniElementView.setTag(atomicNumber);
                miniElementView.setOnClickListener(this);
                llCurrentColumn.addView(miniElementView);

                firstColsCurrentCell++;
            }
        }

        LinearLayout llFifthColumn = new LinearLayout(getActivity());
        llFifthColumn.setLayoutParams(llpPure);
        llFifthColumn.setOrientation(LinearLayout.VERTICAL);

        llFirstPureRow.addView(llFifthColumn);

        for (int i = 1; i < 4; i++){
            atomicNumber = firstCols[firstColsCurrentCell];

            MiniElementView miniElementView = new MiniElementView(getActivity(), cellPixelSize, el.get(atomicNumber - 1), MODE_TABLE);
            miniElementView.setTag(atomicNumber);
            miniElementView.setOnClickListener(this);
            llFifthColumn.addView(miniElementView);

            firstColsCurrentCell++;
        }

        LinearLayout llCurrentRow;
        LinearLayout llCurrentColumn;
        MiniElementView miniElementView;
        View v;
        // Starts at 19, the first element after the 18 placed above; from here atomic numbers are
        // mostly consumed in order.
        int currentMainTableElement = firstColsCurrentCell + 1;
        boolean inFBlockRows = false;

        // Periods 4-7, a spacer row, then the lanthanoid and actinoid rows
        for (int i = 4; i <= 10; i++) {
            if (i == 8) {
                v = new View(getActivity());
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, cellPixelSize / 2));
                llMainTable.addView(v);
            }
            else {
                llCurrentRow = new LinearLayout(getActivity());
                llCurrentRow.setLayoutParams(llpPure);
                llCurrentRow.setOrientation(LinearLayout.HORIZONTAL);

                llMainTable.addView(llCurrentRow);

                int j = 0;

                if (i == 9 || i == 10) {
                    j = 3;
                }

                for (; j < 19; j++){
                    // j = 0 in period rows, and j = 3 in the f-block rows, fall through to the
                    // header or blank branch. Every other j places one cell.
                    if (j > 0 && j > (i >= 9 ? 3 : 0)) {
                        if (!inFBlockRows) {
                            // In period 6, group 3 gets a marker cell for 57, built with the extra
                            // true argument, with no tag and no click listener. The counter then
                            // jumps to 72, skipping the lanthanoids, and continue keeps it from
                            // being incremented. Period 7 does the same with 89, jumping to 104.
                            if (currentMainTableElement == 57) {
                                llCurrentRow.addView(new MiniElementView(getActivity(), cellPixelSize, el.get(currentMainTableElement - 1), true, MODE_TABLE));
                                currentMainTableElement = 72;
                                continue;
                            }
                            else {
                                if (currentMainTableElement == 89) {
                                    miniElementView = new MiniElementView(getActivity(), cellPixelSize, el.get(currentMainTableElement - 1), true, MODE_TABLE);
                                    llCurrentRow.addView(miniElementView);
                                    currentMainTableElement = 104;
                                    continue;
                                }
                            }
                        }

                        // After period 7 the counter reaches 119. Row 9 therefore restarts at 57
                        // and switches to f-block mode, which also stops the marker jumps above
                        // from firing a second time.
                        if (currentMainTableElement > 118) {
                            currentMainTableElement = 57;
                            inFBlockRows = true;
                        }

                        // The lanthanoid row ends after 71, leaving the counter at 72. At the
                        // first cell of row 10 this moves it to the actinoids, so that row holds
                        // 89 to 103.
                        if (inFBlockRows && currentMainTableElement == 72) {
                            currentMainTableElement = 89;
                        }

                        miniElementView = new MiniElementView(getActivity(), cellPixelSize, el.get(currentMainTableElement - 1), MODE_TABLE);
                        // The tag is the only link from a cell back to its atomic number for
                        // findViewWithTag and for saving CURRENT_ELEMENT in onClick.
                        miniElementView.setTag(currentMainTableElement);
                        miniElementView.setOnClickListener(this);
                        llCurrentRow.addView(miniElementView);

                        currentMainTableElement++;
                    }
                    else {
                        if (i < 9) {
                            llCurrentRow.addView(createPeriodHeaderView(i));
                        }
                        else {
                            v = new View(getActivity());
                            LinearLayout.LayoutParams llpPar = new LinearLayout.LayoutParams(0, cellPixelSize);
                            llpPar.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
                            llpPar.weight = 1f;
                            v.setLayoutParams(llpPar);
                            llCurrentRow.addView(v);
                        }
                    }
                }
            }
        }

        rlMain.addView(llMainTable);
    }

    /**
     * Selects the saved element, defaulting to 1, by its Integer tag. The tag lookup can only
     * return an element cell, because header tags are strings and the marker cells have none.
     */
    private void restoreCurrentElementPosition() {
        final MiniElementView mev = (MiniElementView)rlMain.findViewWithTag(ptSettings.getInt("CURRENT_ELEMENT", 1));

        // Without this early return, performClick on the already selected cell would count as a
        // second tap in onClick and open ElementDetail on every resume.
        if (prevElementView != null && mev.getElement().AtomicNumber == prevElementView.getElement().AtomicNumber) return;

        mev.performClick();

        // Posted so the offsets are read after layout. Scrolling to the cell position minus a
        // third of the viewport puts the cell about a third of the way in: a cell at left 900 in a
        // 600-pixel-wide viewport gives x = 900 - 200 = 700.
        mev.post(() -> {
            if (svMainTable != null) {
                int l = getRelativeLeft(mev);
                int t = getRelativeTop(mev);

                int x = l - (svMainTable.getWidth() / 3);
                int y = t - (svMainTable.getHeight() / 3);

                svMainTable.scrollTo(x, y);
            }
        });
    }

    /**
     * Builds the row of group headers, 1 to 18, from the string resources "group1" to "group18".
     * Slot 0 is a blank square the width of the period header column, so each group header sits
     * above its column.
     */
    private LinearLayout createGroupHeaders() {
        LinearLayout.LayoutParams llpGroupRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout llGroupRow = new LinearLayout(getActivity());
        llGroupRow.setLayoutParams(llpGroupRow);
        llGroupRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams llpGroup = new LinearLayout.LayoutParams(cellPixelSize, groupPeriodWidthOrHeightPixelSize);

        LinearLayout.LayoutParams llpBlock = new LinearLayout.LayoutParams(groupPeriodWidthOrHeightPixelSize, groupPeriodWidthOrHeightPixelSize);

        llpGroup.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
        llpBlock.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);

        for (int i = 0; i < 19; i++){
            if (i > 0) {
                TextView tvGroupHeader = new TextView(getActivity());

                String groupId = "group" + i;
                String group = getString(getResources().getIdentifier(groupId, "string", getActivity().getPackageName()));

                tvGroupHeader.setText(group);
                // The tag is built from the displayed text, not the number. onClick finds this
                // header by an element's group string, so both resources must hold the same text.
                tvGroupHeader.setTag("tvGroup" + group);
                tvGroupHeader.setGravity(Gravity.CENTER);
                tvGroupHeader.setTypeface(fontRobotoRegular);
                tvGroupHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(MODE_TABLE != 1 ? R.dimen.text_size_group_period_header : R.dimen.text_size_group_period_header_nano));
                tvGroupHeader.setTextColor(Color.BLACK);
                tvGroupHeader.setLayoutParams(llpGroup);

                llGroupRow.addView(tvGroupHeader);
            }
            else {
                View v = new View(getActivity());
                v.setLayoutParams(llpBlock);
                llGroupRow.addView(v);
            }
        }

        return llGroupRow;
    }

    /**
     * Period header cells are one cell high, with a tag such as "tvPeriod4". onClick looks them up
     * by that tag using the element's period string.
     */
    private TextView createPeriodHeaderView(int period) {
        LinearLayout.LayoutParams llpPeriod = new LinearLayout.LayoutParams(groupPeriodWidthOrHeightPixelSize, cellPixelSize);
        llpPeriod.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);

        TextView tvPeriod = new TextView(getActivity());
        tvPeriod.setText(Integer.toString(period));
        tvPeriod.setTag("tvPeriod" + period);
        tvPeriod.setGravity(Gravity.CENTER);
        tvPeriod.setTypeface(fontRobotoRegular);
        tvPeriod.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(MODE_TABLE != 1 ? R.dimen.text_size_group_period_header : R.dimen.text_size_group_period_header_nano));
        tvPeriod.setTextColor(Color.BLACK);
        tvPeriod.setLayoutParams(llpPeriod);

        return tvPeriod;
    }

    /**
     * Every element cell with a tag uses this handler. It runs for real taps and for performClick
     * from restoreCurrentElementPosition. The view is assumed to be a MiniElementView.
     */
    @Override
    public void onClick(View view) {
        final MiniElementView mev = (MiniElementView)view;

        // A missing activity or view is logged and ignored, since every step below needs both for
        // resources and lookups.
        if (getActivity() == null) {
            Crashlytics.logException(new Exception("Activity is null"));
            return;
        }

        View rootView = getView();

        if (rootView == null) {
            Crashlytics.logException(new Exception("Fragment view is null"));
            return;
        }

        if (prevElementView != null) {
            // A tap on the cell that is already selected opens its details and leaves all
            // highlights as they are.
            if (mev.getElement().AtomicNumber == prevElementView.getElement().AtomicNumber) {
                GA.sendEvent(GA.createEvent(GA.CATEGORY_UX,
                        (MODE_TABLE == 1 ? GA.EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_2X : GA.EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_4X),
                        String.valueOf(mev.getElement().AtomicNumber)));

                showElementDetail(mev);

                return;
            }
            else {
                prevElementView.setActivated(false);

                // Only the selected cell keeps a long-click handler, so a long press on any other
                // cell does nothing.
                prevElementView.setOnLongClickListener(null);

                int typePrev = -1;

                Element ele = prevElementView.getElement();

                // A missing element or a type code of -1 is logged with the atomic number, or the
                // tag if the element is missing. The legend highlight is cleared only when a valid
                // type is known.
                if (ele == null) {
                    String atomicNumber = "";
                    Object tag = prevElementView.getTag();
                    if (tag != null) {
                        atomicNumber = tag + "";
                    }

                    Crashlytics.setString("Atomic number", atomicNumber);
                    Crashlytics.logException(new Exception("Element is null"));
                }

                if (ele != null) {
                    typePrev = ele.Type;
                }
                if (typePrev == -1) {
                    String atomicNumber = "";
                    if (ele != null) {
                        atomicNumber = ele.AtomicNumber + "";
                    }
                    Crashlytics.setString("Atomic number", atomicNumber);
                    Crashlytics.logException(new Exception("Element Type is -1"));
                }

                if (ele != null && typePrev != -1) {
                    View v = rootView.findViewById(getLegendViewIdByType(typePrev));
                    v.setBackgroundResource(0);
                }
            }
        }

        mev.setActivated(true);

        // Highlights the legend row for the new type, then scrolls the legend after layout so that
        // row sits at the top of the scroller.
        View vLegend = rootView.findViewById(getLegendViewIdByType(mev.getElement().Type));
        vLegend.setBackgroundResource(R.drawable.border_type_selected);

        vLegend.post(() -> {
            if (svLegend != null) {
                int y = getRelativeTopLegend(vLegend);

                svLegend.smoothScrollTo(0, y);
            }
        });

        mev.setOnLongClickListener(v -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_UX,
                    (MODE_TABLE == 1 ? GA.EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_2X : GA.EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_4X),
                    String.valueOf(((MiniElementView)v).getElement().AtomicNumber)));

            showElementDetail(v);

            return true;
        });

        // Resource names for this element all start with this prefix: for 8 they are
        // "element_8_group", "element_8_period", "element_8_symbol" and so on.
        String element = "element_" + mev.getElement().AtomicNumber + "_";

        String groupId = element + "group";
        String group = getString(getResources().getIdentifier(groupId, "string", getActivity().getPackageName()));
        String periodId = element + "period";
        String period = getString(getResources().getIdentifier(periodId, "string", getActivity().getPackageName()));

        // The previous headers are reset before the new ones are styled. If the new element has no
        // group, no group header stays highlighted.
        if (prevGroupView != null) {
            prevGroupView.setBackgroundResource(0);
            prevGroupView.setTypeface(fontRobotoRegular);
        }

        if (prevPeriodView != null) {
            prevPeriodView.setBackgroundResource(0);
            prevPeriodView.setTypeface(fontRobotoRegular);
        }

        TextView tvGroupCurrent;
        // Elements whose group string equals the groupna resource have no matching header, so only
        // the period header gets marked for them.
        if (!group.equals(getString(R.string.groupna))) {
            tvGroupCurrent = (TextView)rlMain.findViewWithTag("tvGroup" + group);
            tvGroupCurrent.setBackgroundResource(R.drawable.border_period_and_group);
            tvGroupCurrent.setTypeface(fontRobotoBold);
            prevGroupView = tvGroupCurrent;
        }

        tvGroupCurrent = (TextView)rlMain.findViewWithTag("tvPeriod" + period);
        tvGroupCurrent.setBackgroundResource(R.drawable.border_period_and_group);
        tvGroupCurrent.setTypeface(fontRobotoBold);
        prevPeriodView = tvGroupCurrent;

        llBigElement.setBackgroundResource(mev.getElement().getTypeDrawableResId(false));

        TextView tv = (TextView)llBigElement.findViewById(R.id.tvGroupPeriodBlock);
        String ts = getString(getResources().getIdentifier(element + "group", "string", getActivity().getPackageName())) +
                ", " + getString(getResources().getIdentifier(element + "period", "string", getActivity().getPackageName())) +
                ", " + getString(getResources().getIdentifier(element + "block", "string", getActivity().getPackageName()));
        tv.setText(ts);

        tv = (TextView)llBigElement.findViewById(R.id.tvBigAtomicNumber);
        // getIdentifier returns an int, so this calls the setText overload that takes a string
        // resource id.
        tv.setText(getResources().getIdentifier(element + "atomic_number", "string", getActivity().getPackageName()));

        tv = (TextView)llBigElement.findViewById(R.id.tvBigSymbol);
        tv.setText(getResources().getIdentifier(element + "symbol", "string", getActivity().getPackageName()));

        tv = (TextView)llBigElement.findViewById(R.id.tvBigElementName);
        tv.setText(getResources().getIdentifier(element + "name", "string", getActivity().getPackageName()));

        tv = (TextView)llBigElement.findViewById(R.id.tvBigElementAtomicWeight);
        tv.setText(getResources().getIdentifier(element + "atomic_weight", "string", getActivity().getPackageName()));

        // The electrons-per-shell string has its spaces turned into hyphens for display: "2 8 1"
        // becomes "2-8-1".
        ts = getString(getResources().getIdentifier(element + "eletrons_per_shell", "string", getActivity().getPackageName())).replace(" ", "-");
        tv = (TextView)llBigElement.findViewById(R.id.tvBigElementElectronsPerShell);
        tv.setText(ts);

        prevElementView = mev;

        // The tag is unboxed back to int and saved at once with commit, so onResume can restore
        // this element later.
        SharedPreferences.Editor ptSettingsEditor = ((PeriodicTable)getActivity()).ptSettings.edit();
        ptSettingsEditor.putInt("CURRENT_ELEMENT", (int)prevElementView.getTag());
        ptSettingsEditor.commit();
    }

    /**
     * Opens ElementDetail with the atomic number and type code as the "number" and "type" extras.
     */
    private void showElementDetail(View view) {
        MiniElementView mev = (MiniElementView)view;

        Intent intent = new Intent(getActivity(), ElementDetail.class);
        intent.putExtra("number", mev.getElement().AtomicNumber);
        intent.putExtra("type", mev.getElement().Type);
        startActivity(intent);
    }

    /**
     * Adds up the left offsets of v and each parent until a view whose parent is rlMain. This
     * gives the position in rlMain's coordinates, as the TwoDScrollView scroll needs; v must sit
     * inside rlMain.
     */
    private int getRelativeLeft(View v) {
        if (v.getParent() == rlMain) {
            return v.getLeft();
        }

        return v.getLeft() + getRelativeLeft((View)v.getParent());
    }

    /**
     * Same walk as getRelativeLeft, but adding top offsets.
     */
    private int getRelativeTop(View v) {
        if (v.getParent() == rlMain) {
            return v.getTop();
        }

        return v.getTop() + getRelativeTop((View)v.getParent());
    }

    /**
     * Adds up top offsets until a child of llLegend, the offset smoothScrollTo needs. A null view
     * or parent ends the walk and adds 0.
     */
    private int getRelativeTopLegend(View v) {
        if (v == null) {
            return 0;
        }

        if (v.getParent() == llLegend) {
            return v.getTop();
        }

        return v.getTop() + getRelativeTopLegend(v.getParent() == null ? null : (View)v.getParent());
    }

    /**
     * Maps the type codes set in onActivityCreated to legend row ids; any other code returns -1.
     */
    public int getLegendViewIdByType(int type) {
        switch(type) {
            case 0:
                return R.id.llTypeOtherNonmetals;
            case 1:
                return R.id.llTypeNobleGases;
            case 2:
                return R.id.llTypeHalogens;
            case 3:
                return R.id.llTypeMetalloids;
            case 4:
                return R.id.llTypePostTransitionMetals;
            case 5:
                return R.id.llTypeTransitionMetals;
            case 6:
                return R.id.llTypeLanthanoids;
            case 7:
                return R.id.llTypeActinoids;
            case 8:
                return R.id.llTypeAlkalineEarthMetals;
            case 9:
                return R.id.llTypeAlkaliMetals;
        }

        return -1;
    }
}
