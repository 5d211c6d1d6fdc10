/*
 * Draws one element as a square tile of the given pixel size, with a background chosen by the
 * element's type. setMainContent sets the size and background, decides whether the screen gets the
 * full tile, and loads the colour and margins. It then builds the children: a right-aligned atomic
 * number, a symbol filling the remaining height and, on full tiles only, the name and atomic
 * weight, all filled from string resources named by atomic number. In tip mode it instead builds
 * two centred lines holding range and tip text for lanthanoids (type 6) or actinoids (type 7).
 * setActivated swaps the background between the two states of the type drawable.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

public class MiniElementClassicView extends LinearLayout {
    private int colorBlack;
    private Context mContext;
    private Element element;
    private Resources mResources;
    /**
     * True for the compact tile, which shows only the atomic number and the symbol.
     */
    private boolean sizeMicro;
    private BoldRobotoTextView tvAtomicNumber, tvAtomicWeight, tvName, tvSymbol;
    private int standardMargin;
    private int mini_margin;
    /**
     * Selects the lanthanoid and actinoid tip layout in place of the element layout.
     */
    private boolean isLanActTip = false;

    public MiniElementClassicView(Context context, int size, Element element) {
        super(context);
        setMainContent(context, element, size);
    }

    public MiniElementClassicView(Context context, int size, Element element, boolean isLanActTip) {
        super(context);
        // Assigned before setMainContent, which reads it to choose the layout.
        this.isLanActTip = isLanActTip;
        setMainContent(context, element, size);
    }

    /**
     * Fills the text views by resource id. Name and weight views exist only on full tiles, hence
     * the null checks. Each lookup must resolve, because setText with an id of 0 throws
     * Resources.NotFoundException.
     */
    private void addElementContent() {
        // Prefix such as "element_26_" for atomic number 26.
        String str = "element_" + this.element.AtomicNumber + "_";
        if (this.tvAtomicNumber != null) this.tvAtomicNumber.setText(this.mResources.getIdentifier(str + "atomic_number", "string", this.mContext.getPackageName()));
        if (this.tvSymbol != null) this.tvSymbol.setText(this.mResources.getIdentifier(str + "symbol", "string", this.mContext.getPackageName()));
        if (this.tvName != null) this.tvName.setText(this.mResources.getIdentifier(str + "name", "string", this.mContext.getPackageName()));
        if (this.tvAtomicWeight != null) this.tvAtomicWeight.setText(this.mResources.getIdentifier(str + "atomic_weight", "string", this.mContext.getPackageName()));
    }

    /**
     * Must run after setMainContent has set sizeMicro, the colour and both margins, since every
     * child built here reads them.
     */
    private void addElementView() {
        LayoutParams layout_params;

        setClickable(true);
        this.tvAtomicNumber = new BoldRobotoTextView(this.mContext);
        this.tvAtomicNumber.setTextColor(this.colorBlack);
        this.tvAtomicNumber.setIncludeFontPadding(false);
        this.tvAtomicNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_atomic_number));
        layout_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout_params.gravity = Gravity.RIGHT;
        // The atomic number sits against the right edge, inset by both margins.
        layout_params.rightMargin = standardMargin + mini_margin;
        layout_params.topMargin = standardMargin;
        addView(this.tvAtomicNumber, layout_params);

        this.tvSymbol = new BoldRobotoTextView(this.mContext);
        this.tvSymbol.setTextColor(this.colorBlack);
        this.tvSymbol.setIncludeFontPadding(false);
        this.tvSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_symbol));
        this.tvSymbol.setGravity(Gravity.CENTER);
        // A height of 0 with weight 1 makes the symbol take all the height the other children
        // leave.
        layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layout_params.weight = 1.0f;
        // On a compact tile the symbol is the last child, so it takes the bottom margin that the
        // weight line carries otherwise.
        if (this.sizeMicro) {
            layout_params.bottomMargin = standardMargin;
        }
        addView(this.tvSymbol, layout_params);

        if (!this.sizeMicro) {
            this.tvName = new BoldRobotoTextView(this.mContext);
            this.tvName.setTextColor(this.colorBlack);
            this.tvName.setIncludeFontPadding(false);
            this.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_name));
            this.tvName.setGravity(Gravity.CENTER_HORIZONTAL);
            layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(this.tvName, layout_params);
        }
        if (!this.sizeMicro) {
            this.tvAtomicWeight = new BoldRobotoTextView(this.mContext);
            this.tvAtomicWeight.setTextColor(this.colorBlack);
            this.tvAtomicWeight.setIncludeFontPadding(false);
            this.tvAtomicWeight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_atomic_weight));
            this.tvAtomicWeight.setGravity(Gravity.CENTER_HORIZONTAL);
            layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layout_params.bottomMargin = standardMargin;
            addView(this.tvAtomicWeight, layout_params);
        }
    }

    private void setMainContent(Context context, Element element, int size) {
        LayoutParams layout_params;

        this.mContext = context;
        this.mResources = this.mContext.getResources();
        this.element = element;
        layout_params = new LayoutParams(size, size);
        // A 1-pixel margin on every side leaves a 2-pixel gap between neighbouring tiles.
        layout_params.setMargins(1, 1, 1, 1);
        setLayoutParams(layout_params);
        setBackgroundResource(this.element.getTypeDrawableResId(false));

        Configuration mConf = this.getResources().getConfiguration();
        int size_type = mConf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean narrowScreen = false;
        // smallestScreenWidthDp exists from API 13. Only xlarge screens at least 800dp wide, or
        // below API 13, get the full tile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && mConf.smallestScreenWidthDp < 800) {
            narrowScreen = true;
        }
        // For example, an xlarge screen with a smallest width of 720dp on API 13 or later gets the
        // compact tile, and a large screen always does.
        sizeMicro = size_type != Configuration.SCREENLAYOUT_SIZE_XLARGE || narrowScreen;
        colorBlack = this.mResources.getColor(R.color.black);
        standardMargin = this.getResources().getDimensionPixelSize(R.dimen.old_main_margin_standard);
        mini_margin = this.getResources().getDimensionPixelSize(R.dimen.old_mini_margin);
        setOrientation(LinearLayout.VERTICAL);

        // Tip tiles never call addElementContent, so their only text comes from the switch below.
        if (!this.isLanActTip) {
            addElementView();
            addElementContent();
        }else {
            this.tvAtomicNumber = new BoldRobotoTextView(this.mContext);
            tvAtomicNumber.setTextColor(this.colorBlack);
            tvAtomicNumber.setIncludeFontPadding(false);
            tvAtomicNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_atomic_number));
            tvAtomicNumber.setGravity(Gravity.CENTER_HORIZONTAL);
            layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layout_params.topMargin = standardMargin;
            this.addView(this.tvAtomicNumber, layout_params);

            this.tvSymbol = new BoldRobotoTextView(this.mContext);
            this.tvSymbol.setTextColor(this.colorBlack);
            this.tvSymbol.setIncludeFontPadding(false);
            this.tvSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_symbol_for_lan_act_tip));
            this.tvSymbol.setGravity(Gravity.CENTER);
            layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            layout_params.weight = 1.0f;
            if(sizeMicro) layout_params.bottomMargin = standardMargin;
            this.addView(this.tvSymbol, layout_params);

            // Any other type leaves both lines empty.
            switch(this.element.Type){
                // lanthanoids
                case 6: tvAtomicNumber.setText(this.getResources().getString(R.string.elements_lanthanoids_atomic_numbers)); tvSymbol.setText(this.getResources().getString(R.string.elements_lanthanoids_tip)); break;
                // actinoids
                case 7: tvAtomicNumber.setText(this.getResources().getString(R.string.elements_actinoids_atomic_numbers)); tvSymbol.setText(this.getResources().getString(R.string.elements_actinoids_tip)); break;
                default: break;
            }

        }
    }

    public Element getElement() {
        return this.element;
    }

    @Override
    public void setActivated(boolean activated) {
        // Only the background changes: the type drawable for the given state replaces the current
        // one.
        setBackgroundResource(this.element.getTypeDrawableResId(activated));
    }
}
