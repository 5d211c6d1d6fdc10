/*
 * Turns a typed chemical formula into a molar mass table. isCorrectFormula parses the text into up
 * to ten element slots, each an atomic number and a count, and stores them in fields.
 * calculateAndDisplayMolarMass then reads those fields and builds one row per element across three
 * columns (name and symbol, atomic weight, count with subtotal and share), plus a total line.
 * Atomic weights, symbols and names all come from string resources named by atomic number. The
 * last submitted formula survives recreation through the saved state and is parsed and drawn again
 * in onCreateView. onResume either hides the purchase banner or fills in and computes a sample
 * formula.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.HashMap;

public class MassCalculatorFragment extends Fragment {

    /**
     * Pairs an atomic number with the weight parsed from resources; atomMap holds one per symbol,
     * and the parser reads only the number from it.
     */
    private class Atom {
        public int AtomicNumber;
        public Double AtomicWeight;

        public Atom(int atomicNumber, Double atomicWeight) {
            this.AtomicNumber = atomicNumber;
            this.AtomicWeight = atomicWeight;
        }
    }

    private LinearLayout llAtom;
    private LinearLayout llAtomMolarMass;
    private LinearLayout llSubtotal;
    private LinearLayout llCalculation;
    private EditText etFormula;

    /**
     * Symbol to Atom, filled once in onCreate; lookups match case exactly, which is how the parser
     * tells a two-letter symbol from two one-letter ones.
     */
    private HashMap<String, Atom> atomMap;
    private Resources resources;

    /**
     * Unit text appended to the total, cut out of a resource string in onCreate.
     */
    private String atomicWeightUnit;

    /**
     * Last formula submitted with the button or set in onResume. It is saved in
     * onSaveInstanceState and drawn, with its digits as subscripts, in the total line.
     */
    private String inputString = "";
    /**
     * Index of the last filled slot in the two arrays below. It is -1 when a formula holds
     * brackets or dots but no element; the table then shows no rows and a total of zero.
     */
    private int lastAtomSlot = 0;
    /**
     * Parse results, read by calculateAndDisplayMolarMass. Each slot holds the count and atomic
     * number of one distinct element. Slots 0..lastAtomSlot are valid, and there is room
     * for ten distinct elements.
     */
    private int[] numberOfEveryAtomInFormula = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] atomicNumbersInFormula = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private TextView tvMolarMassTotal;

    private Animation shakeAnimation;

    private RelativeLayout rlExtraBundle = null;
    /**
     * Null until onActivityCreated, which runs before onResume reads it.
     */
    private SharedPreferences ptSettings = null;

    public static MassCalculatorFragment newInstance() {
        return new MassCalculatorFragment();
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must be a PeriodicTable; the cast below throws otherwise.
        super.onAttach(context);
        ((PeriodicTable) context).onSectionAttached(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resources = getActivity().getResources();
        this.shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        // Takes the text between the first comma and the first colon, trimmed, so a resource of
        // the form "Label, unit: more" yields "unit". Without a comma before the first colon, the
        // [1] index throws.
        atomicWeightUnit = getString(R.string.desc_atomic_weight).split(":")[0].split(",")[1].trim();
        // Must run before onCreateView, which may parse a restored formula against atomMap.
        createAtomMap();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_mass_calculator, container, false);
        llAtom = (LinearLayout) view.findViewById(R.id.llAtom);
        llAtomMolarMass = (LinearLayout) view.findViewById(R.id.llAtomMolarMass);
        llSubtotal = (LinearLayout) view.findViewById(R.id.llSubtotal);
        tvMolarMassTotal = (TextView) view.findViewById(R.id.tvMolarMassTotal);
        etFormula = (EditText) view.findViewById(R.id.etFormula);
        llCalculation = (LinearLayout) view.findViewById(R.id.llCalculation);
        view.findViewById(R.id.btnCalculate).setOnClickListener(this::onCalculateClick);
        this.rlExtraBundle = (RelativeLayout) view.findViewById(R.id.rlExtraBundle);
        view.findViewById(R.id.btnExtraBundle).setOnClickListener(this::onBuyClick);
        // A restored formula that fails to parse leaves the result area hidden, with no error
        // toast.
        if (savedInstanceState != null) {
            this.inputString = savedInstanceState.getString("inputString");
            if (isCorrectFormula(inputString)) {
                calculateAndDisplayMolarMass();
            } else {
                showEmptyTable();
            }
        } else {
            showEmptyTable();
        }
        return view;
    }

    private void createAtomMap() {
        int str_id_weight, str_id_symbol;
        // Covers atomic numbers 1 to 118. A number whose weight or symbol resource is absent is
        // skipped, so the parser treats that symbol as an unknown character.
        this.atomMap = new HashMap<>(118);
        for (int i = 1; i < 119; i++) {
            str_id_weight = this.resources.getIdentifier(String.format("element_%s_atomic_weight", i), "string", getActivity().getPackageName());
            str_id_symbol = this.resources.getIdentifier(String.format("element_%s_symbol", i), "string", getActivity().getPackageName());
            if (str_id_weight != 0 && str_id_symbol != 0) {
                // Parentheses are stripped first, so a weight written as "(98)" becomes 98.0; any
                // other non-numeric text makes Double.valueOf throw. If a symbol repeats, the
                // entry with the higher atomic number wins.
                this.atomMap.put(this.resources.getString(str_id_symbol), new Atom(i, Double.valueOf(this.resources.getString(str_id_weight).replace("(", "").replace(")", ""))));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before onResume, which reads the purchase flag from these preferences.
        this.ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag defaults to true, so the banner is hidden unless the preference was saved as
        // false. In that case every resume replaces the typed and restored formula with the sample
        // and recomputes it.
        if (this.ptSettings.getBoolean("IS_EXTRA_BUNDLE", true)) {
            this.rlExtraBundle.setVisibility(View.GONE);
        } else {
            // The sample parses into four slots: N 3, H 9, C 6, O 2. Its parentheses have no
            // digits after them, so they scale nothing.
            this.etFormula.setText("NH2CH(C4H5N2)COOH");
            this.inputString = this.etFormula.getText().toString();
            if (isCorrectFormula(this.inputString)) {
                calculateAndDisplayMolarMass();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last submitted formula, not whatever is currently typed.
        outState.putString("inputString", this.inputString);
    }

    private void showEmptyTable() {
        // Hides the result block and drops every generated row; the formula field is left alone.
        this.llCalculation.setVisibility(View.GONE);
        this.llAtom.removeAllViews();
        this.llAtomMolarMass.removeAllViews();
        this.llSubtotal.removeAllViews();
    }

    private void showFormulaParseError() {
        // Shakes the input, shows a centred toast and clears the table, so a failed parse never
        // leaves an older result on screen.
        this.etFormula.startAnimation(this.shakeAnimation);
        Toast toast = Toast.makeText(getActivity(), this.resources.getString(R.string.mass_calculator_formula_parse_error), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        showEmptyTable();
    }

    /**
     * Parses left to right and records each distinct element's atomic number and total count in
     * the fields. Returns false for blank input, an unknown character, more than ten distinct
     * elements, a number that does not fit an int or a zero bracket multiplier. The fields keep
     * their old values for blank input, a failed number or a zero multiplier; otherwise they are
     * still overwritten.
     */
    private boolean isCorrectFormula(String formula) {
        boolean error;
        int atomicNumbersSize = 10;

        // Blank input returns before the try block, so the parse fields keep their previous
        // values.
        if (formula.trim().equals("")) {
            return false;
        }

        try {
            // Working copies. The fields are written only after the loop ends, so an exception
            // inside the loop leaves them untouched.
            int[] atomCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            int[] atomNumbers = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

            int currentIterator = 0;
            int atomCounter = 0;
            // Product of the multipliers of every bracket still open and of every dot multiplier
            // seen so far; each element count read is multiplied by it.
            int multiplicationFactor = 1;

            while (true) {
                if (currentIterator > formula.length() - 1) {
                    error = false;
                    break;
                }

                // look for the longest element symbol (3 to 1 characters) at the current position
                boolean symbolFound = false;
                int symbolLength = 0;
                int atomicNumber = -1;
                // For example, at the start of "NaCl" it tries "NaC", then "Na", and keeps the
                // first key found. A character that starts no symbol falls through to the bracket
                // branch.
                for (int length = 3; length >= 1; length--) {
                    // Skips lengths that would run past the end of the string.
                    if (length > formula.length() - currentIterator) {
                        continue;
                    }
                    String strSymbol = formula.substring(currentIterator, currentIterator + length);
                    if (this.atomMap.containsKey(strSymbol)) {
                        symbolFound = true;
                        symbolLength = length;
                        atomicNumber = this.atomMap.get(strSymbol).AtomicNumber;
                        break;
                    }
                }

                if (symbolFound) {
                    int existingIndex = -1;
                    // An element seen before reuses its slot and adds to its count. The unused
                    // zero entries never match, because atomic numbers start at 1.
                    for (int i = 0; i <= atomicNumbersSize - 1; i++) {
                        if (atomNumbers[i] == atomicNumber) {
                            existingIndex = i;
                            break;
                        }
                    }

                    int slot = existingIndex >= 0 ? existingIndex : atomCounter;
                    // An eleventh distinct element has no slot, so parsing stops with error set.
                    // The slots filled so far are still copied out below.
                    if (slot >= atomicNumbersSize) {
                        error = true;
                        break;
                    }
                    int digitsStart = currentIterator + symbolLength;
                    atomNumbers[slot] = atomicNumber;

                    int digitCount = 0;
                    boolean readingDigits = true;
                    while (readingDigits) {
                        int position = digitsStart + digitCount;
                        if (position > formula.length() - 1) {
                            break;
                        }
                        if (digitValue(formula.substring(position, position + 1)) >= 0) digitCount++; else readingDigits = false;
                    }

                    // The count is the digits times the factor, or the factor alone when no digits
                    // follow. For "H2" inside "(...)3" that is 2 × 3 = 6, added to any earlier H
                    // count.
                    if (digitCount > 0) {
                        if (existingIndex >= 0) {
                            atomCounts[slot] += Integer.parseInt(formula.substring(digitsStart, digitsStart + digitCount)) * multiplicationFactor;
                        } else
                            atomCounts[slot] = Integer.parseInt(formula.substring(digitsStart, digitsStart + digitCount)) * multiplicationFactor;
                    } else if (existingIndex >= 0)
                        atomCounts[slot] += multiplicationFactor;
                    else atomCounts[slot] = multiplicationFactor;

                    // Resumes after the symbol and its digits.
                    currentIterator = digitsStart + digitCount;
                    if (existingIndex < 0) {
                        atomCounter++;
                    }
                } else {
                    int nextIterator = currentIterator + 1;
                    // Index 0 is '[', 1 ']', 2 '(', 3 ')', 4 '.'. Any other character, such as a
                    // space or the leading digit of "2H2O", ends parsing with an error.
                    int bracketIndex = "[]().".indexOf(formula.substring(currentIterator, nextIterator));
                    if (bracketIndex == -1) {
                        error = true;
                        break;
                    }

                    if (bracketIndex == 0 || bracketIndex == 2) {
                        // opening bracket: the multiplier follows the first closing bracket
                        String closing = bracketIndex == 2 ? ")" : "]";
                        boolean foundCharacter = false;
                        // This scan only looks ahead. currentIterator moves to the closing bracket
                        // to read its multiplier, but nextIterator still points just past the
                        // opening bracket, so the bracket's contents are parsed next.
                        while (currentIterator <= formula.length() - 1) {
                            if (formula.substring(currentIterator, currentIterator + 1).equals(closing)) {
                                foundCharacter = true;
                                break;
                            }
                            currentIterator++;
                        }
                        // Unclosed: past the end, so no multiplier is read.
                        if (!foundCharacter) {
                            currentIterator = formula.length();
                        }

                        // Starts at 1 to step over the closing bracket; multiplierEnd - 1 digits
                        // are read.
                        int multiplierEnd = 1;
                        boolean readingDigits = true;
                        while (readingDigits) {
                            int position = currentIterator + multiplierEnd;
                            if (position > formula.length() - 1) {
                                break;
                            }
                            if (digitValue(formula.substring(position, position + 1)) >= 0) {
                                multiplierEnd++;
                            } else {
                                readingDigits = false;
                            }
                        }

                        if (multiplierEnd > 1) {
                            // For example, "(OH)2" multiplies the factor by 2 before O and H are
                            // read, so each gets a count of 2.
                            multiplicationFactor *= Integer.parseInt(formula.substring(currentIterator + 1, multiplierEnd + currentIterator));
                        }
                    } else {
                        // Closing brackets and dots read their digits relative to their own
                        // position.
                        nextIterator = currentIterator;
                    }

                    if (bracketIndex == 1 || bracketIndex == 3) {
                        boolean readingDigits = true;
                        int multiplierEnd = 1;
                        while (readingDigits) {
                            int position = nextIterator + multiplierEnd;
                            if (position > formula.length() - 1) {
                                break;
                            }
                            if (digitValue(formula.substring(position, position + 1)) >= 0) {
                                multiplierEnd++;
                            } else {
                                readingDigits = false;
                            }
                        }

                        if (multiplierEnd > 1) {
                            // Divides the bracket's multiplier back out, so elements after the
                            // bracket are not scaled by it. A closing bracket with no digits
                            // changes nothing, matching its opening bracket, which applied none.
                            multiplicationFactor = Math.round((multiplicationFactor / Integer.parseInt(formula.substring(nextIterator + 1, nextIterator + multiplierEnd))));
                        }
                        // Steps past the closing bracket and its digits.
                        nextIterator += multiplierEnd;
                    }

                    // A dot multiplies the factor and nothing divides it back out, so it applies
                    // to every element after it. In "CuSO4.5H2O", H gets 2 × 5 = 10 and O gets 4 +
                    // 5 = 9.
                    if (bracketIndex == 4) {
                        boolean readingDigits = true;
                        int multiplierEnd = 1;
                        while (readingDigits) {
                            int position = nextIterator + multiplierEnd;
                            if (position > formula.length() - 1) {
                                break;
                            }
                            if (digitValue(formula.substring(position, position + 1)) >= 0) {
                                multiplierEnd++;
                            } else {
                                readingDigits = false;
                            }
                        }

                        if (multiplierEnd > 1) {
                            multiplicationFactor *= Integer.parseInt(formula.substring(nextIterator + 1, nextIterator + multiplierEnd));
                        }
                        nextIterator += multiplierEnd;
                    }

                    currentIterator = nextIterator;
                }
            }

            // Reached on success and on error alike; in both cases the fields are overwritten with
            // the slots filled so far.
            this.lastAtomSlot = atomCounter - 1;

            for (int i = 0; i <= this.lastAtomSlot; i++) {
                this.numberOfEveryAtomInFormula[i] = atomCounts[i];
                this.atomicNumbersInFormula[i] = atomNumbers[i];
            }
        } catch (NumberFormatException | ArithmeticException e) {
            // ArithmeticException: a zero bracket multiplier cannot be divided back out.
            return false;
        }
        return !error;
    }

    private int digitValue(String text) {
        // Returns 0 to 9 for a one-digit string and -1 for any other single character; every
        // caller passes exactly one character.
        return "0123456789".indexOf(text);
    }

    private String round(double value, int places) {
        // Uses the exact binary value of the double, rounds half up to the given places, then
        // drops trailing zeros. toPlainString keeps whole numbers out of exponent form, so 40.0 at
        // 8 places prints "40" rather than "4E+1".
        return new BigDecimal(value).divide(new BigDecimal("1"), places, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Hides the keyboard. Blank input only shows a toast and keeps the previous result and
     * inputString.
     */
    final void onCalculateClick(View view) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.etFormula.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (this.etFormula.getText().toString().trim().equals("")) {
            Toast toast1 = Toast.makeText(getActivity(), this.resources.getString(R.string.mass_calculator_formula_empty), Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER, 0, 0);
            toast1.show();
            return;
        }
        // Stored before parsing, so a rejected formula is still what gets saved, and it is
        // restored as an empty table.
        this.inputString = this.etFormula.getText().toString();
        if (isCorrectFormula(this.inputString)) {
            // Each attempt is sent to analytics with the formula text, tagged right or wrong by
            // the parse result.
            GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_CALCULATE_MOLAR_MASS_RIGHT_FORMULA, this.inputString));
            calculateAndDisplayMolarMass();
            return;
        }
        GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_CALCULATE_MOLAR_MASS_WRONG_FORMULA, this.inputString));
        showFormulaParseError();
    }

    private void calculateAndDisplayMolarMass() {
        // Rows are rebuilt from scratch on each call. They are added in slot order to three
        // parallel layouts, so row i of each column belongs to the same element.
        this.llAtom.removeAllViews();
        this.llAtomMolarMass.removeAllViews();
        this.llSubtotal.removeAllViews();
        boolean missingString = false;
        double totalMolarMass = 0.0D;
        int str_id_atomic_weight = 0, str_id_symbol = 0, str_id_name = 0;

        // First pass: builds the name and weight columns and the running total, which the second
        // pass needs for percentages.
        for (int i = 0; i <= this.lastAtomSlot; i++) {
            int atomicNumber = this.atomicNumbersInFormula[i];

            str_id_atomic_weight = this.resources.getIdentifier(String.format("element_%s_atomic_weight", atomicNumber), "string", getActivity().getPackageName());
            str_id_symbol = this.resources.getIdentifier(String.format("element_%s_symbol", atomicNumber), "string", getActivity().getPackageName());
            str_id_name = this.resources.getIdentifier(String.format("element_%s_name", atomicNumber), "string", getActivity().getPackageName());
            // A missing name, symbol or weight stops the pass, and showFormulaParseError then
            // removes the rows already added.
            if (str_id_atomic_weight == 0 || str_id_symbol == 0 || str_id_name == 0) {
                missingString = true;
                break;
            }

            double atomicWeight = Double.parseDouble(getString(str_id_atomic_weight).replace("(", "").replace(")", ""));
            TextView tvAtom = createTV(i);
            tvAtom.setText(String.format("%s (%s)", getString(str_id_name), getString(str_id_symbol)));
            this.llAtom.addView(tvAtom);
            TextView tvAtomMolarMass = createTV(i);
            tvAtomMolarMass.setText(round(atomicWeight, 8));
            this.llAtomMolarMass.addView(tvAtomMolarMass);
            // For example, a weight of 1.008 with count 2 adds 2.016 to the total. The weight
            // column shows the weight of one atom, not the subtotal.
            totalMolarMass += atomicWeight * this.numberOfEveryAtomInFormula[i];
        }

        if (missingString) {
            showFormulaParseError();
            return;
        }

        // Second pass, run once the total is known; it rereads each weight because the first pass
        // keeps none.
        for (int i = 0; i <= this.lastAtomSlot; i++) {
            int atomicNumber = this.atomicNumbersInFormula[i];
            str_id_atomic_weight = this.resources.getIdentifier(String.format("element_%s_atomic_weight", atomicNumber), "string", getActivity().getPackageName());

            if (str_id_atomic_weight != 0) {
                double atomicWeight = Double.parseDouble(getString(str_id_atomic_weight).replace("(", "").replace(")", ""));
                double subtotal = atomicWeight * this.numberOfEveryAtomInFormula[i];
                TextView tvSubtotal = createTV(i);
                // Html.fromHtml("&times") supplies the multiplication sign and "%%" prints a
                // literal percent. Each row reads "×count = subtotal", then the share of the total
                // to two places; with all counts zero the share is 0.
                tvSubtotal.setText(String.format(Html.fromHtml("&times") + "%s = %s\n(%s %%)", String.valueOf(this.numberOfEveryAtomInFormula[i]), round(subtotal, 8), round(totalMolarMass == 0.0D ? 0.0D : (subtotal / totalMolarMass * 100.0D), 2)));
                this.llSubtotal.addView(tvSubtotal);
            }
        }

        // Every digit of the formula, bracket and dot multipliers included, is wrapped in
        // subscript markup, so "H2O" shows as H, a subscript 2, then O.
        StringBuilder sbInputString = new StringBuilder();
        for (int i = 0; i < this.inputString.length(); i++) {
            CharSequence curChar = Character.toString(this.inputString.charAt(i));
            if (digitValue(curChar.toString()) != -1)
                sbInputString.append("<small><sub>").append(curChar).append("</small></sub>");
            else sbInputString.append(curChar);
        }

        // Appends the total rounded to eight places, followed by the unit taken in onCreate.
        sbInputString.append(" = ").append(round(totalMolarMass, 8)).append(" ").append(this.atomicWeightUnit);
        this.tvMolarMassTotal.setText(Html.fromHtml(sbInputString.toString()));
        this.llCalculation.setVisibility(View.VISIBLE);
    }

    private TextView createTV(int counter) {
        TextView tv = new TextView(getActivity());
        // Each row is 40dp high; adding 0.5 makes the int cast round to the nearest pixel. The
        // text size dimension is applied in raw pixels.
        ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PeriodicTable.getPixelsFromDP(getActivity(), 40) + 0.5f));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimensionPixelSize(R.dimen.solubility_table_text_size));
        tv.setLayoutParams(layout_params);
        tv.setGravity(Gravity.CENTER);

        Drawable background;
        // Even and odd slots get alternating backgrounds. Each column passes the same slot index,
        // so the stripes line up across all three columns.
        if(counter%2 == 0) background = this.resources.getDrawable(R.drawable.bg_mass_calculator_common_row);
        else background = this.resources.getDrawable(R.drawable.bg_mass_calculator_common_row_2);

        // setBackground needs API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            tv.setBackgroundDrawable(background);
        } else {
            tv.setBackground(background);
        }
        return tv;
    }

    final void onBuyClick(View view) {
        // Logs the tap, then hands the purchase flow to the host activity, which must be a
        // PeriodicTable.
        GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_MOLAR_CALCULATOR, null));
        ((PeriodicTable) getActivity()).runPurchase();
    }
}
