/*
 * Hosts the app's side navigation drawer: it builds the drawer's menu view, reacts to item taps
 * and keeps the action bar toggle in step with the drawer. Items that open outside content close
 * the drawer at once and launch an intent only if some app can handle it. Other items are recorded
 * by selectItem, which closes the drawer, and the host activity is told of the choice through
 * NavigationDrawerCallbacks from onDrawerClosed. The host must implement that interface and must
 * call setUp after the view exists, since the toggle and drawer layout are created there.
 * updateList shows or hides purchase-related menu entries and header views from the
 * "IS_EXTRA_BUNDLE" and "rate_on_google_play" settings each time the drawer opens or closes.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.appinvite.AppInviteInvitation;

import java.util.List;

import galnolix.apps.periodictable.hd.utils.Notifier;

public class NavigationDrawerFragment extends Fragment {
	
	/**
	 * Stored in default shared preferences once the user has opened the drawer, so it is not
	 * auto-opened on later launches.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	private static final String SELECTED_NAVIGATION_DRAWER_MENU_ITEM_ID = "selected_navigation_drawer_menu_item_id";
	private static final int REQUEST_SHARE = 1;
	
	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	/**
	 * True when state was restored, which stops setUp from auto-opening the drawer after a
	 * rotation.
	 */
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;
	private TextView tvPro;
	private Button btnExtraBundle;
	private NavigationView nvMainPanel;
	/**
	 * Id of the menu item whose content is shown, saved across recreation and reported to the
	 * callbacks.
	 */
	@IdRes private int mCurrentSelectedMenuItemId = R.id.mnuPeriodicTable;
	private Notifier notifier;
	/**
	 * Missing settings are read as true, so entries for non-extra-bundle users show only when the
	 * flag is explicitly false.
	 */
	boolean isProVersion = false;

	private ActionBar getActionBar() {
		return (((AppCompatActivity)getActivity()).getSupportActionBar());
	}
	
	private boolean isIntentSafe(Intent intent) {
	    PackageManager packageManager = getActivity().getPackageManager();
	    // Counts activities that can handle the intent with the default category; true means at
	    // least one exists.
	    List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return activities.size() > 0;
	}

	private void selectItem(@IdRes int menuItemId) {

		mCurrentSelectedMenuItemId = menuItemId;
		// Before onCreateView the panel is null, so only the id is stored; the view picks it up
		// later through setCheckedItem.
		if((nvMainPanel != null) && !nvMainPanel.getMenu().findItem(menuItemId).isChecked())
			nvMainPanel.setCheckedItem(mCurrentSelectedMenuItemId);

 		// Closing the drawer fires onDrawerClosed, which is where the host is told to show the
 		// selected item.
 		closeDrawer();
	}

	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	public void closeDrawer() {
		if (mDrawerLayout != null)
			mDrawerLayout.closeDrawer(mFragmentContainerView);
	}
	
	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		notifier = new Notifier(getActivity());
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		try {
			// onAttach runs before onCreate, so the callback is available for the first selection
			// notification there.
			mCallbacks = (NavigationDrawerCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Requires setUp to have run, since the toggle is created there.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);
		if (savedInstanceState != null) {
			// Restores the item chosen before recreation instead of the default periodic table
			// item.
			mCurrentSelectedMenuItemId = savedInstanceState.getInt(SELECTED_NAVIGATION_DRAWER_MENU_ITEM_ID);
			mFromSavedInstanceState = true;
		}

		selectItem(mCurrentSelectedMenuItemId);

		// Reports the initial selection right away, since no drawer close event occurs at startup.
		if(mCallbacks != null)
			mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedMenuItemId);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates the global menu only while the drawer is open and resets the title to the app
		// name.
		if ((getActivity() != null) && (mDrawerLayout != null) && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
			showGlobalContextActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		nvMainPanel = (NavigationView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		
		// Each branch returns true so the tap is treated as handled.
		nvMainPanel.setNavigationItemSelectedListener(menuItem -> {
			
			Intent intent = new Intent(Intent.ACTION_VIEW);

			switch(menuItem.getItemId()) {
				case R.id.mnuAlphabet:

					// Closes without animation before the intent launches.
					if (mDrawerLayout != null)
						mDrawerLayout.closeDrawer(mFragmentContainerView, false);

					intent.setData(Uri.parse("https://links.example/bVbA"));
					
					// Starts the intent only if some app can handle it; otherwise the tap does
					// nothing.
					if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
						GA.sendEvent(GA.createEvent(GA.CATEGORY_PROMO, GA.EVENT_PROMO_ALPHABET, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
						startActivity(intent);
					}					
					
					return true;
				case R.id.mnuOurApps:

					if (mDrawerLayout != null)
						mDrawerLayout.closeDrawer(mFragmentContainerView, false);

					intent.setData(Uri.parse("https://links.example/Lr7u"));
					
					if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
						GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_OUR_APPS, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
						startActivity(intent);
					}
					
					return true;
				case R.id.mnuOurInstagram:
			
					if (mDrawerLayout != null)
						mDrawerLayout.closeDrawer(mFragmentContainerView, false);

					Uri uri = Uri.parse("http://instagram.com/_u/sampleprofile");
					// Tries the dedicated app first by restricting the intent to its package.
					intent.setPackage("com.instagram.android");
					intent.setData(uri);

					if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
						GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_INSTAGRAM_PROFILE_IN_APP, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
						startActivity(intent);
					} else {
						intent.setData(Uri.parse("https://www.instagram.com/sampleprofile/"));
						// Clears the package so any browser can open the web profile URL.
						intent.setPackage(null);
						if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
							GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_INSTAGRAM_PROFILE_IN_WEB, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
							startActivity(intent);
						}						
					}		
					
					return true;
				case R.id.mnuRateApp:
					
					if (mDrawerLayout != null)
						mDrawerLayout.closeDrawer(mFragmentContainerView, false);
					
					intent.setData(Uri.parse("https://links.example/u9DC"));

					if(intent.resolveActivity(getActivity().getPackageManager()) != null) {

						GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_REVIEW_APPLICATION_FROM, GA.LABEL_RUN_FROM_NAVIGATION_PANEL));
						startActivity(intent);
					}
					
					return true;	

				case R.id.mnuShareApp:

					if (mDrawerLayout != null)
						mDrawerLayout.closeDrawer(mFragmentContainerView, false);

					Intent inviteIntent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
						.setMessage(getString(R.string.invitation_message))
						.setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
						.setCallToActionText(getString(R.string.invitation_cta))
						.build();

					// Uses the invitation flow when an activity can handle it; the result comes
					// back with request code REQUEST_SHARE.
					if (isIntentSafe(inviteIntent)) {
						startActivityForResult(inviteIntent, REQUEST_SHARE);
					} else {

						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("*/*");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invitation_title));
						// Fallback text is the message, a blank line, then the deep link.
						sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invitation_message) + "\n\n" + getString(R.string.invitation_deep_link));

						if(isIntentSafe(sharingIntent))
							startActivity(sharingIntent);
						else
							notifier.showToast(R.string.no_app_for_share);
					}

					return true;

				default:
					// Regular items go through selectItem, so the host switches content only after
					// the drawer finishes closing.
					selectItem(menuItem.getItemId());
					return true;
			}
		});
		
		View navigationDrawerHeaderLayout = nvMainPanel.getHeaderView(0);
		tvPro = (TextView) navigationDrawerHeaderLayout.findViewById(R.id.tvPro);
		btnExtraBundle = (Button) navigationDrawerHeaderLayout.findViewById(R.id.btnExtraBundle);
			
		// Closes the drawer instantly and hands the purchase flow to the host activity.
		btnExtraBundle.setOnClickListener(view -> {
			
			if (mDrawerLayout != null)
				mDrawerLayout.closeDrawer(mFragmentContainerView, false);
			
			GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_NAVIGATION_PANEL, null));
			((PeriodicTable)getActivity()).runPurchase();			
		});
		
		// Runs after tvPro and btnExtraBundle are found, since updateList uses both.
		updateList();
		
		nvMainPanel.setCheckedItem(mCurrentSelectedMenuItemId);

		return nvMainPanel;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so drawer callbacks after detaching do not reach the old activity.
		mCallbacks = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Lets the toggle consume the home button tap to open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reads the host's settings object directly, with the same true default as updateList.
		isProVersion = ((PeriodicTable)getActivity()).ptSettings.getBoolean("IS_EXTRA_BUNDLE", true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SELECTED_NAVIGATION_DRAWER_MENU_ITEM_ID, mCurrentSelectedMenuItemId);
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {

		// Must be called by the host after this fragment's view exists, passing the id of the
		// fragment's container inside the drawer layout.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				
				// The drawer can report events after the fragment is removed, when getActivity
				// would return null.
				if (!isAdded())
					return;

				// Rebuilds the options menu, which now skips the global items because the drawer
				// is closed.
				getActivity().supportInvalidateOptionsMenu();
				updateList();

				if(mCallbacks != null)
					mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedMenuItemId);
			}

			@Override
			public void onDrawerOpened(View drawerView) {

				super.onDrawerOpened(drawerView);

				if (!isAdded())
					return;

				if (!mUserLearnedDrawer) {
					mUserLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
					// commit writes the flag synchronously before continuing.
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
				}

				getActivity().supportInvalidateOptionsMenu();
				updateList();
			}
		};

		// Auto-opens only on a first launch that is not a restore, to show the user the drawer
		// exists.
		if ((!mUserLearnedDrawer) && (!mFromSavedInstanceState))
			mDrawerLayout.openDrawer(mFragmentContainerView);

		// Posted so the hamburger icon state is synced after the drawer layout has restored its
		// open or closed state.
		mDrawerLayout.post(() -> mDrawerToggle.syncState());
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	public void updateList() {
	
		// Called from drawer events and onCreateView; needs onCreateView to have set the panel and
		// header views.
		if (getActivity() != null) {

			SharedPreferences ptSettings = ((PeriodicTable)getActivity()).ptSettings;
			// Falls back to reading the "PREFS_PT" file when the host's settings field is not set
			// yet.
			if(ptSettings == null)
				ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);
			
			isProVersion = ptSettings.getBoolean("IS_EXTRA_BUNDLE", true);

			Menu navigationDrawerMenu = nvMainPanel.getMenu();

			// The action views on these two items are visible only when the extra bundle flag is
			// false.
			MenuItemCompat.getActionView(navigationDrawerMenu.findItem(R.id.mnuSolubilityChart)).setVisibility(isProVersion ? View.GONE : View.VISIBLE);
			MenuItemCompat.getActionView(navigationDrawerMenu.findItem(R.id.mnuMassCalculator)).setVisibility(isProVersion ? View.GONE : View.VISIBLE);
			
			navigationDrawerMenu.findItem(R.id.mnuAlphabet).setVisible(!isProVersion);
			// Rate item stays hidden unless "rate_on_google_play" is stored as false.
			navigationDrawerMenu.findItem(R.id.mnuRateApp).setVisible(!ptSettings.getBoolean("rate_on_google_play", true));
			
			btnExtraBundle.setVisibility(isProVersion ? View.GONE : View.VISIBLE);
			// The header shows either the buy button or the pro label, never both.
			tvPro.setVisibility(isProVersion ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The host activity must implement this; onAttach throws ClassCastException otherwise.
	 */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(@IdRes int navigationDrawerMenuItemId);
	}
}
