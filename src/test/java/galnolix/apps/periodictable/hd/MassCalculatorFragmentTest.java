/*
 * Drives the molar-mass calculator through the drawer and reads its output: element names, atomic
 * masses, per-element subtotals with percentage shares, and the total line. It covers a paid
 * user's formulas with brackets and a hydrate dot, refusal of empty and unreadable input, zero
 * counts, and an unpaid user, who sees a banner over a sample result. Each check types a formula
 * and clicks calculate, so what is shown comes from the latest calculation.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MassCalculatorFragmentTest extends AppTestBase {

    private static View openCalculator(boolean paid) {
        returningUser(paid);
        PeriodicTable activity = start();
        selectInDrawer(activity, R.id.mnuMassCalculator);
        // The idle in selectInDrawer has already run the fragment transaction, so the container
        // holds the calculator.
        MassCalculatorFragment fragment = (MassCalculatorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Molar mass calculator", activity.getSupportActionBar().getTitle());
        return fragment.getView();
    }

    private static void calculate(View screen, String formula) {
        ((EditText) screen.findViewById(R.id.etFormula)).setText(formula);
        click(screen.findViewById(R.id.btnCalculate));
    }

    /**
     * Children follow the order in which elements first appear in the formula, e.g. H then O for
     * H2O.
     */
    private static List<String> column(View screen, int id) {
        LinearLayout column = screen.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            texts.add(((TextView) column.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String total(View screen) {
        return ((TextView) screen.findViewById(R.id.tvMolarMassTotal)).getText().toString();
    }

    @Test
    public void paidUserCalculatesTheMolarMass() {
        View screen = openCalculator(true);
        assertEquals(View.GONE, screen.findViewById(R.id.rlExtraBundle).getVisibility());

        calculate(screen, "H2O");
        assertEquals(List.of("Hydrogen (H)", "Oxygen (O)"), column(screen, R.id.llAtom));
        assertEquals(List.of("1.008", "15.999"), column(screen, R.id.llAtomMolarMass));
        // Each subtotal is count × mass: 2 × 1.008 = 2.016, and 2.016 / 18.015 ≈ 11.19 %; 15.999 /
        // 18.015 ≈ 88.81 %.
        assertEquals(List.of("×2 = 2.016\n(11.19 %)", "×1 = 15.999\n(88.81 %)"), column(screen, R.id.llSubtotal));
        assertEquals("H2O = 18.015 g/mol", total(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llCalculation).getVisibility());

        calculate(screen, "Ca(OH)2");
        assertEquals(List.of("Calcium (Ca)", "Oxygen (O)", "Hydrogen (H)"), column(screen, R.id.llAtom));
        // The bracket's multiplier applies to each count inside it: (OH)2 gives two O and two H.
        assertEquals(List.of("×1", "×2", "×2"), counts(screen));

        calculate(screen, "CuSO4.5H2O");
        assertEquals(List.of("Copper (Cu)", "Sulfur (S)", "Oxygen (O)", "Hydrogen (H)"), column(screen, R.id.llAtom));
        // The part after the dot is multiplied by its leading 5 and added: O is 4 + 5×1 = 9, and H
        // is 5×2 = 10.
        assertEquals(List.of("×1", "×1", "×9", "×10"), counts(screen));
    }

    private static List<String> counts(View screen) {
        List<String> counts = new ArrayList<>();
        for (String subtotal : column(screen, R.id.llSubtotal)) {
            // Keeps the text up to the first space, e.g. "×2" from "×2 = 2.016\n(11.19 %)".
            counts.add(subtotal.substring(0, subtotal.indexOf(' ')));
        }
        return counts;
    }

    @Test
    public void emptyAndUnreadableFormulasAreRefused() {
        View screen = openCalculator(true);
        calculate(screen, " ");
        assertEquals("Enter a formula", ShadowToast.getTextOfLatestToast());

        // A valid result is shown first, so the checks below prove that a refused formula clears
        // it.
        calculate(screen, "H2O");
        ((EditText) screen.findViewById(R.id.etFormula)).setText("Xq");
        // performClick without idle(), then the field is checked for the animation set by the
        // refusal.
        screen.findViewById(R.id.btnCalculate).performClick();
        assertNotNull(screen.findViewById(R.id.etFormula).getAnimation());
        assertEquals("The formula cannot be read", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.llCalculation).getVisibility());
        assertEquals(0, column(screen, R.id.llAtom).size());

        // more distinct elements than the ten slots, and a bracket multiplied by zero
        for (String formula : List.of("HLiBeBCNOFNaMgAl", "Ca(OH)0")) {
            // Reset to a valid result each time, so each refusal can be seen clearing it.
            calculate(screen, "H2O");
            // HLiBeBCNOFNaMgAl holds eleven symbols: H, Li, Be, B, C, N, O, F, Na, Mg and Al.
            calculate(screen, formula);
            assertEquals(View.GONE, screen.findViewById(R.id.llCalculation).getVisibility());
            assertEquals("The formula cannot be read", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void zeroCountsWeighNothing() {
        View screen = openCalculator(true);
        calculate(screen, "H0");
        // A zero count gives a subtotal of 0 and a share of 0 %, even though the total is also 0.
        assertEquals(List.of("×0 = 0\n(0 %)"), column(screen, R.id.llSubtotal));
        assertEquals("H0 = 0 g/mol", total(screen));
    }

    @Test
    public void unpaidUserSeesTheSampleUnderTheBanner() {
        View screen = openCalculator(false);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlExtraBundle).getVisibility());
        // The unpaid screen opens with this sample already calculated. Counts in order of first
        // appearance: N 1+2=3, H 2+1+5+1=9, C 1+4+1=6, O 2.
        assertEquals("NH2CH(C4H5N2)COOH", ((EditText) screen.findViewById(R.id.etFormula)).getText().toString());
        assertEquals(List.of("×3", "×9", "×6", "×2"), counts(screen));
        assertTrue(total(screen).endsWith("= 155.157 g/mol"));

        click(screen.findViewById(R.id.btnExtraBundle));
        // Read from the application's shadow, not the activity's.
        assertEquals(InAppListActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
