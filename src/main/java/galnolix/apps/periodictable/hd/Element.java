/*
 * Holds one element's atomic number, type code, symbol, weight and name, and maps the type code to
 * the drawable, colour and label resources used for that type. Each lookup indexes one of four
 * parallel arrays with Type, so the four arrays must keep the same order of the ten types. A Type
 * outside 0..9 is not caught at construction; it throws ArrayIndexOutOfBoundsException at the
 * first lookup.
 */
package galnolix.apps.periodictable.hd;

/**
 * One element of the table. Type is one of the codes 0..9 of PeriodicTableFragment's classifier
 * and indexes the per-type resources below.
 */
public class Element {
    /**
     * Position i means the same type in all four arrays, e.g. index 5 gives the transition-metal
     * drawable, activated drawable, colour and label.
     */
    private static final int[] TYPE_DRAWABLES = {R.drawable.type_other_nonmetals, R.drawable.type_noble_gases,
            R.drawable.type_halogens, R.drawable.type_metalloids, R.drawable.type_post_transition_metals,
            R.drawable.type_transition_metals, R.drawable.type_lanthanoids, R.drawable.type_actinoids,
            R.drawable.type_alkaline_earth_metals, R.drawable.type_alkali_metals};
    private static final int[] TYPE_ACTIVATED_DRAWABLES = {R.drawable.type_other_nonmetals_activated,
            R.drawable.type_noble_gases_activated, R.drawable.type_halogens_activated,
            R.drawable.type_metalloids_activated, R.drawable.type_post_transition_metals_activated,
            R.drawable.type_transition_metals_activated, R.drawable.type_lanthanoids_activated,
            R.drawable.type_actinoids_activated, R.drawable.type_alkaline_earth_metals_activated,
            R.drawable.type_alkali_metals_activated};
    private static final int[] TYPE_COLORS = {R.color.type_other_nonmetals, R.color.type_noble_gases,
            R.color.type_halogens, R.color.type_metalloids, R.color.type_post_transition_metals,
            R.color.type_transition_metals, R.color.type_lanthanoids, R.color.type_actinoids,
            R.color.type_alkaline_earth_metals, R.color.type_alkali_metals};
    private static final int[] TYPE_TEXTS = {R.string.type_other_nonmetals, R.string.type_noble_gases,
            R.string.type_halogens, R.string.type_metalloids, R.string.type_post_transition_metals,
            R.string.type_transition_metals, R.string.type_lanthanoids, R.string.type_actinoids,
            R.string.type_alkaline_earth_metals, R.string.type_alkali_metals};

    public int AtomicNumber;
    public int Type;
    public String Symbol;
    public String AtomicWeight;
    private String name;

    /**
     * index is zero-based: index 0 is element 1.
     */
    public Element(int index, int type) {
        // Stored one-based, so new Element(7, 0) has atomic number 8.
        AtomicNumber = index + 1;
        Type = type;
    }

    /**
     * Only this constructor sets name; after the two-argument one, getName returns null.
     */
    public Element(int index, int type, String name) {
        this(index, type);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getTypeDrawableResId(boolean activated) {
        // The flag only chooses between the two drawable arrays, and both are indexed by the same
        // Type.
        return activated ? TYPE_ACTIVATED_DRAWABLES[Type] : TYPE_DRAWABLES[Type];
    }

    public int getTypeColorResId() {
        return TYPE_COLORS[Type];
    }

    /**
     * A string id; the label may hold "\n".
     */
    public int getTypeText() {
        return TYPE_TEXTS[Type];
    }
}
