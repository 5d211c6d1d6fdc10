/*
 * Sells one bundle through in-app billing. The billing helper is set up in onCreate, and the
 * inventory is queried once setup succeeds and again on every resume, so the bundle button can
 * show its price. Clicking the button starts the purchase flow, and a successful "extrabundle"
 * purchase saves a flag in the "PREFS_PT" preferences and closes the screen. mHelper is created in
 * onCreate and set to null in onDestroy, and every callback checks it first so late async results
 * are ignored. onActivityResult must pass results to the helper because the purchase flow returns
 * through it.
 */
package galnolix.apps.periodictable.hd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;
import galnolix.apps.periodictable.hd.util.Inventory;
import galnolix.apps.periodictable.hd.util.PublicKeyGenerator;
import galnolix.apps.periodictable.hd.util.Purchase;
import galnolix.apps.periodictable.hd.util.SkuDetails;

public class InAppListActivity extends AppCompatActivity {
    private IabHelper mHelper;
    /**
     * Request code passed to launchPurchaseFlow; handleActivityResult matches returning results
     * against it.
     */
    private static final int RC_REQUEST = 10001;

    private Button btnProBundle;

    /**
     * Set in onCreate; both listeners read it, so they depend on onCreate having run first.
     */
    public SharedPreferences ptSettings = null;

    public void clickProperty(View v){
    }

    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (mHelper == null) return;

            // A failure returns without finish, so the screen stays open for another try; checking
            // failure first also avoids reading purchase on that path.
            if (result.isFailure()) {
                Log.d("PT", "Error purchasing: " + result);
                return;
            }
            else if (purchase.getSku().equals("extrabundle")) {
                // commit writes synchronously, so the flag is stored before finish closes the
                // screen. A successful purchase of any other SKU still reaches finish without
                // setting a flag.
                ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
            }
            finish();
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("PT", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_list);

        btnProBundle = findViewById(R.id.btnProBundle);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ptSettings = getSharedPreferences("PREFS_PT", 0);
        // When the application reports isHackerAppInstalled, both flags are set without a
        // purchase; apply writes them asynchronously.
        if (((PeriodicTableApp)getApplication()).isHackerAppInstalled()) {
            ptSettings
                    .edit()
                    .putBoolean("IS_EXTRA_BUNDLE", true)
                    .putBoolean("IS_NO_ADS", true)
                    .apply();
        }
        // In-app Billing
        String base64EncodedPublicKey = PublicKeyGenerator.getPublicKey();

        // create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        if (mHelper != null)
        try {
            // Setup finishes asynchronously. The onResume that follows onCreate usually runs
            // before it is ready, so this callback's checkPurchases is normally the first real
            // query.
            mHelper.startSetup(result -> {
                if (!result.isSuccess()) {
                    Log.e("PT", "Problem setting up In-app Billing: " + result);
                } else {
                    if (mHelper == null) return;
                    checkPurchases();
                }
            });
        } catch (Exception e) {
            Log.e("PT", "In-app Billing is not installed");
        }
        findViewById(R.id.btnProBundle).setOnClickListener( v -> {
            if (((PeriodicTableApp)getApplication()).isHackerAppInstalled()) {
                ptSettings
                        .edit()
                        .putBoolean("IS_EXTRA_BUNDLE", true)
                        .putBoolean("IS_NO_ADS", true)
                        .apply();
            }
            if (mHelper != null)
            try {
                // An exception here, for example while another async operation is running, shows
                // the toast instead of a purchase dialog.
                mHelper.launchPurchaseFlow(this, "extrabundle", RC_REQUEST, mPurchaseFinishedListener,"");
            }
            catch (Exception e) {
                Toast.makeText(InAppListActivity.this, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
                Log.e("PT", "IAP is being absent");
            }
            else
                Toast.makeText(InAppListActivity.this, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Setting mHelper to null after disposing makes any pending listener return early.
     */
    public void onDestroy() {
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
        super.onDestroy();
    }

    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.e("PT", "Failed to query inventory: " + result);
                return;
            }

            // Only the bundle's price is shown, although "no_ads" is queried too. For example, a
            // price of "$1.99" gives the buy_pro_bundle text followed by " ($1.99)".
            if (inventory.hasDetails("extrabundle")) {
                SkuDetails sd = inventory.getSkuDetails("extrabundle");
                String propertyString = getString(R.string.buy_pro_bundle) + " (" + sd.getPrice() + ")";
                btnProBundle.setText(propertyString);
            }
        }
    };

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the Up arrow enabled in onCreate by closing the screen.
            case android.R.id.home: // Back button implementation
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPurchases();
    }

    public void checkPurchases() {
        // This does nothing until setup has finished or after onDestroy, so early calls from
        // onResume are harmless.
        if (mHelper != null && mHelper.isReady()) {
            ArrayList<String> arAllIAPs = new ArrayList<>();
            arAllIAPs.add("extrabundle");
            arAllIAPs.add("no_ads");
            try {
                // true asks for SKU details, which the price text needs. If another async call is
                // running, this query is skipped and the next resume tries again.
                mHelper.queryInventoryAsync(true, arAllIAPs, null, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.d("PT", "Error querying inventory. Another async operation in progress.");
            }
        }
    }
}
