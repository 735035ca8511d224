package top.tags.copy.and.paste;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry: opens the home screen and closes itself.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
