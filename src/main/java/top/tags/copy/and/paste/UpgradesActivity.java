package top.tags.copy.and.paste;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.vending.billing.InAppBilling;

import top.tags.copy.and.paste.util.IabResult;
import top.tags.copy.and.paste.utils.Utils;

/**
 * Offers the five purchases. Each button asks the billing service for the flag of the same
 * position; only a successful purchase saves that flag.
 */
public class UpgradesActivity extends BaseActivity implements InAppBilling.OnPurchaseFinishedListener {

    /**
     * The purchase flags, each bought under its own preference name.
     */
    private static final String[] FLAGS = {Utils.KEY_ADS_REMOVED, Utils.KEY_KB_FAVS,
            Utils.KEY_UNLIM_CUSTOM, Utils.KEY_UNLIM_BIO, Utils.KEY_PREMIUM};
    private static final int[] BUTTONS = {R.id.buy_remove_ads, R.id.buy_kb_favs,
            R.id.buy_unlim_custom, R.id.buy_unlim_bios, R.id.buy_premium};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrades);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        colorToolbar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.unlock_pro));
        }
        setBg();

        for (int i = 0; i < FLAGS.length; i++) {
            final String flag = FLAGS[i];
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InAppBilling.purchase(flag, UpgradesActivity.this);
                }
            });
        }
    }

    @Override
    public void onPurchaseFinished(IabResult result, String sku) {
        if (!result.isSuccess()) {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Utils.putBoolToPrefs(true, sku, this);
        if (sku.equals(Utils.KEY_PREMIUM)) {
            Utils.saveData(true, this);
        }
        loadData();
        Toast.makeText(this, R.string.purchase_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
