/*
 * Holds analytics trackers in a process-wide singleton that initialize must create exactly once
 * before getInstance or sendEvent, which otherwise throw. Trackers are created lazily per Target
 * and cached. The static sendEvent sends a map built by createEvent through the APP tracker. The
 * string constants supply category, action and label values for createEvent.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class GA {

  /**
   * Set once by initialize and never cleared; both static accessors are synchronized, so the write
   * and every read lock the class.
   */
  private static GA sInstance;

  /**
   * Keys the tracker cache; APP is the only constant and the one sendEvent uses.
   */
  public enum Target {
    APP
  }

  public static synchronized void initialize(Context context) {
    if (sInstance != null) {
      // A second call throws instead of replacing the instance, so trackers cached by the first
      // instance stay the ones in use.
      throw new IllegalStateException("Extra call to initialize analytics trackers");
    }

    sInstance = new GA(context);
  }

  /**
   * Gets the singleton analytics instance.
   *
   * @throws IllegalStateException if {@code initialize} has not yet been called.
   */
  public static synchronized GA getInstance() {
    if (sInstance == null) {
      throw new IllegalStateException("Call initialize() before getInstance()");
    }

    return sInstance;
  }

  /**
   * The {@link Tracker}s created so far, by target.
   */
  private final Map<Target, Tracker> mTrackers = new HashMap<>();
  private final Context mContext;

  /**
   * Don't instantiate directly - use {@code getInstance()} instead.
   */
  private GA(Context context) {
    // Keeps the application context rather than the one passed in, since the instance lives in a
    // static field for the life of the process.
    mContext = context.getApplicationContext();
  }

  /**
   * Creates a new event {@link java.util.Map} builder.
   * 
   * @param category The family for this event
   *          (e.g., "UX").
   * @param action The action that occurred
   *          (e.g., "Moves").
   * @param label An label for the action provided
   *          (e.g., "Left")
   */
  public static Map<String, String> createEvent(String category, String action, String label) {
    // Only builds the hit parameters as a string map; nothing is sent until that map is passed to
    // sendEvent.
    return new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build();
  }

  /**
   * Sends an event through the app tracker.
   * 
   * @see #createEvent(String, String, String)
   */
  public static void sendEvent(Map<String, String> event) {
    // The first event also creates the APP tracker, through get.
    getInstance().get(Target.APP).send(event);
  }

  /**
   * Gets the specified tracker, creating it if necessary.
   */
  public Tracker get(Target appTarget) {
    // Locking on the instance makes the check and the insert one step, so concurrent first calls
    // create only one tracker per target.
    synchronized (this) {
      if (!mTrackers.containsKey(appTarget)) {
        switch (appTarget) {
          case APP:
            // The tracker is configured from the app_tracker XML resource, and advertising ID
            // collection is switched on before it is cached.
            Tracker tracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.app_tracker);
            tracker.enableAdvertisingIdCollection(true);
            mTrackers.put(appTarget, tracker);
            break;
          default:
            // Any target without a case throws; a new Target constant needs a matching case here.
            throw new IllegalArgumentException("Unhandled analytics target " + appTarget);
        }
      }
      return mTrackers.get(appTarget);
    }
  }

  // some predefined constants
  public static final String CATEGORY_UX = "ux";
  public static final String EVENT_HACK_FREEDOM = "freedom";

  public static final String CATEGORY_PROMO = "promo";
  public static final String EVENT_PROMO_ALPHABET = "promo_alphabet";

  public static final String CATEGORY_LOGIC = "logic";
  public static final String EVENT_RUN_CALCULATE_MOLAR_MASS_RIGHT_FORMULA = "run_calculate_molar_mass_right_formula";
  public static final String EVENT_RUN_CALCULATE_MOLAR_MASS_WRONG_FORMULA = "run_calculate_molar_mass_wrong_formula";
  /**
   * The classic, 2x and 4x suffixes match the three labels the view mode dialog sends.
   */
  public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_CLASSIC = "run_element_detail_from_big_element_on_main_classic";
  public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_2X = "run_element_detail_from_big_element_on_main_2x";
  public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_4X = "run_element_detail_from_big_element_on_main_4x";
  public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_CLASSIC = "run_element_detail_from_element_on_main_classic";
  public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_2X = "run_element_detail_from_element_on_main_2x";
  public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_4X = "run_element_detail_from_element_on_main_4x";
  public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_CLASSIC = "run_element_detail_from_long_element_on_main_classic";
  public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_2X = "run_element_detail_from_long_element_on_main_2x";
  public static final String EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_4X = "run_element_detail_from_long_element_on_main_4x";
  public static final String EVENT_RUN_ISOTOPES = "run_isotopes_from_element_detail";
  public static final String EVENT_RUN_OUR_APPS = "run_our_apps";
  public static final String EVENT_RUN_ELEMENT_DETAIL_ON_SEARCH = "run_element_detail_on_search";
  public static final String EVENT_RUN_INSTAGRAM_PROFILE_IN_WEB = "run_instagram_profile_in_web";
  public static final String EVENT_RUN_INSTAGRAM_PROFILE_IN_APP = "run_instagram_profile_in_official_app";
  public static final String EVENT_RUN_REVIEW_APPLICATION_FROM = "run_review_application_from";
  /**
   * Sent by the view mode dialog under CATEGORY_LOGIC, with label classic, 2x or 4x.
   */
  public static final String EVENT_CHOOSEN_VIEW_MODE = "choosen_view_mode";

  public static final String CATEGORY_HACK = "hack";

  public static final String CATEGORY_PAYMENTS = "payments";
  public static final String EVENT_RUN_BUY_FROM_NAVIGATION_PANEL = "run_buy_from_navigation_panel";
  public static final String EVENT_RUN_BUY_FROM_SOLUBILITY_TABLE = "run_buy_from_solubility_table";
  public static final String EVENT_RUN_BUY_FROM_ELEMENT_DETAIL_PHOTO = "run_buy_from_element_photo";
  public static final String EVENT_RUN_BUY_FROM_ELEMENT_DETAIL_ISOTOPES = "run_buy_from_isotopes";
  public static final String EVENT_RUN_BUY_FROM_MAIN_4X = "run_buy_from_main_4x";
  public static final String EVENT_RUN_BUY_FROM_MOLAR_CALCULATOR = "run_buy_from_molar_calculator";
  public static final String EVENT_RUN_BUY_ADS_FROM_ELEMENT_DETAIL = "run_buy_ads_from_element_detail";
  public static final String EVENT_RUN_BUY_FROM_SALE = "run_buy_from_sale";

  public static final String CATEGORY_SALE = "sale";
  public static final String EVENT_SALE_SHOW = "spring_sale_show";
  public static final String EVENT_SALE_GET_PRO = "spring_sale_get_pro";
  public static final String EVENT_SALE_NOT_INTERESTING = "spring_sale_not_interesting";

  /**
   * Label values rather than actions, for createEvent's third argument.
   */
  public static final String LABEL_RUN_FROM_ELEMENT_DETAIL = "element_detail";
  public static final String LABEL_RUN_FROM_NAVIGATION_PANEL = "navigation_panel";
  
}
