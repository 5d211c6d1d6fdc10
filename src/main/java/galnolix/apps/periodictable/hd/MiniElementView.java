/*
 * Builds one square tile of the periodic table grid as a vertical LinearLayout sized `size` by
 * `size` pixels, with a background drawable chosen by the element's type. The constructors store
 * `modeTable` (and optionally `isLanActTip`) before calling setMainContent, which reads both to
 * pick margins, text sizes and which child views to create. An ordinary tile gets text views whose
 * strings are looked up by resource name from the atomic number. A lanthanoid/actinoid placeholder
 * tile instead gets two local text views filled from the type's range and tip strings.
 * setActivated swaps the background between the normal and activated drawable.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

public class MiniElementView extends LinearLayout {

	/**
	 * Kept so addElementContent can build resource lookups against the package name after
	 * construction.
	 */
	private Context mContext;
	private Element element;
	private Resources mResources;
	/**
	 * The four text view fields stay null on placeholder tiles, since that branch uses local
	 * views; addElementContent checks each for null.
	 */
	private BoldRobotoTextView tvSymbol;
	private RegularRobotoTextView tvAtomicNumber;
	private RegularRobotoTextView tvName;
	private RegularRobotoTextView tvAtomicWeight;
	private int colorBlack;
	private int standardMargin;
	private boolean isLanActTip = false;
	// mode 1 uses nano-sized text, smaller margins and shows only number and symbol
	private int modeTable = -1;
	/**
	 * Extra right margin for the atomic number, doubled in mode 1.
	 */
	private int mini_margin;
	
	/**
	 * Leaves isLanActTip false, so this always builds an ordinary element tile.
	 */
	public MiniElementView(Context context, int size, Element element, int modeTable) {
		super(context);
		this.modeTable = modeTable;		
		setMainContent(context, element, size);
	}
	
	public MiniElementView(Context context, int size, Element element, boolean isLanActTip, int modeTable) {
		super(context);
		this.isLanActTip = isLanActTip;
		this.modeTable = modeTable;
		setMainContent(context, element, size);
	}

	private void addElementContent() {

		// For atomic number 26 this yields the prefix "element_26_", so the symbol is read from
		// the string named "element_26_symbol".
		String resName = "element_" + element.AtomicNumber + "_";
		
		if(tvAtomicNumber != null)
			tvAtomicNumber.setText(mResources.getIdentifier(resName + "atomic_number", "string", mContext.getPackageName()));
		
		if(tvSymbol != null)
			tvSymbol.setText(mResources.getIdentifier(resName + "symbol", "string", mContext.getPackageName()));
		
		if(tvName != null)
			tvName.setText(mResources.getIdentifier(resName + "name", "string", mContext.getPackageName()));
		
		if(tvAtomicWeight != null)
			tvAtomicWeight.setText(mResources.getIdentifier(resName + "atomic_weight", "string", mContext.getPackageName()));
	}
	
	private void addElementView() {
		
		// Clickable so the tile receives touch and click events from its parent grid.
		setClickable(true);
		
		tvAtomicNumber = new RegularRobotoTextView(mContext);
		tvAtomicNumber.setTextColor(colorBlack);
		tvAtomicNumber.setIncludeFontPadding(false);
		// Mode 1 selects the nano dimension; any other mode value, including the default -1, uses
		// the mini size.
		tvAtomicNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize((modeTable != 1) ? R.dimen.text_size_mini_atomic_number : R.dimen.text_size_nano_atomic_number));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		// Pushes the number further in from the right edge than from the top; in mode 1 both parts
		// are rescaled in setMainContent.
		lp.rightMargin = standardMargin + mini_margin;
		lp.topMargin = standardMargin;
		addView(tvAtomicNumber, lp);

		tvSymbol = new BoldRobotoTextView(mContext);
		tvSymbol.setTextColor(colorBlack);
		tvSymbol.setIncludeFontPadding(false);
		tvSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize((modeTable != 1) ? R.dimen.text_size_mini_symbol : R.dimen.text_size_nano_symbol));
		tvSymbol.setGravity(Gravity.CENTER);
		// Zero height with weight 1 makes the symbol fill whatever height the top number and
		// bottom rows leave, centred inside it.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1.0f;
		addView(tvSymbol, lp);
		
		// Name and weight rows exist only outside mode 1, so in that mode tvName and
		// tvAtomicWeight stay null and addElementContent skips them.
		if(modeTable != 1) {
			tvName = new RegularRobotoTextView(mContext);
			tvName.setTextColor(colorBlack);
			tvName.setIncludeFontPadding(false);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.text_size_mini_name));
			tvName.setGravity(Gravity.CENTER_HORIZONTAL);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
			addView(tvName, lp);
			
			tvAtomicWeight = new RegularRobotoTextView(mContext);
			tvAtomicWeight.setTextColor(colorBlack);
			tvAtomicWeight.setIncludeFontPadding(false);
			tvAtomicWeight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.text_size_mini_atomic_weight));
			tvAtomicWeight.setGravity(Gravity.CENTER_HORIZONTAL);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = standardMargin;
			addView(tvAtomicWeight, lp);
		}
	}
	
	private void setMainContent(Context context, Element element, int size) {
		
		mContext = context;
		mResources = mContext.getResources();
		this.element = element;
		colorBlack = mResources.getColor(R.color.black);
		// Must run after modeTable is set, because mode 1 halves this and doubles mini_margin;
		// e.g. 16 px and 2 px become 8 px and 4 px, so the number's right margin is 12 px and each
		// outer margin is 4 px.
		standardMargin = getResources().getDimensionPixelSize(R.dimen.main_margin_standard);
		
		if(modeTable == 1)
			standardMargin = standardMargin / 2;
		
		mini_margin =  getResources().getDimensionPixelSize(R.dimen.mini_margin);
		if(modeTable == 1)
			mini_margin = mini_margin * 2;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		// Half the standard margin on every side gives a full standard gap between neighbouring
		// tiles.
		lp.setMargins(standardMargin / 2, standardMargin / 2, standardMargin / 2, standardMargin / 2);
		setLayoutParams(lp);
		
		// false selects the non-activated background; setActivated later passes true or false to
		// switch it.
		setBackgroundResource(this.element.getTypeDrawableResId(false));
		setOrientation(LinearLayout.VERTICAL);

		// Views are created before content because addElementContent only fills views that already
		// exist.
		if(!isLanActTip) {

			addElementView();
			addElementContent();
		}
		else {

			// These locals shadow the fields, so the fields remain null for placeholder tiles.
			RegularRobotoTextView tvAtomicNumber = new RegularRobotoTextView(mContext);
			tvAtomicNumber.setTextColor(colorBlack);
			tvAtomicNumber.setIncludeFontPadding(false);
			tvAtomicNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize((modeTable != 1) ? R.dimen.text_size_mini_atomic_number : R.dimen.text_size_nano_atomic_number));
			tvAtomicNumber.setGravity(Gravity.CENTER_HORIZONTAL);
			LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.topMargin = standardMargin;
			addView(tvAtomicNumber, lp1);

			RegularRobotoTextView tvSymbol = new RegularRobotoTextView(mContext);
			tvSymbol.setTextColor(colorBlack);
			tvSymbol.setIncludeFontPadding(false);
			tvSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize((modeTable != 1) ? R.dimen.text_size_mini_symbol_for_lan_act_tip : R.dimen.text_size_nano_symbol_for_lan_act_tip));
			tvSymbol.setGravity(Gravity.CENTER);
			LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			lp2.weight = 1.0f;
			addView(tvSymbol, lp2);
		
			// Type 6 and 7 choose the lanthanoid or actinoid strings; any other type leaves both
			// placeholder views empty.
			switch(element.Type) {
				case 6:
					tvAtomicNumber.setText(getResources().getString(R.string.elements_lanthanoids_atomic_numbers));			
					tvSymbol.setText(getResources().getString(R.string.elements_lanthanoids_tip));
					break;

				case 7:
					tvAtomicNumber.setText(getResources().getString(R.string.elements_actinoids_atomic_numbers));
					tvSymbol.setText(getResources().getString(R.string.elements_actinoids_tip));
					break;
			}
		}
	}
	
	public Element getElement() {
		return element;
	}
	
	@Override
	public void setActivated(boolean act) {
		// Replaces the background with the type drawable for the given state.
		setBackgroundResource(element.getTypeDrawableResId(act));
	}
}
