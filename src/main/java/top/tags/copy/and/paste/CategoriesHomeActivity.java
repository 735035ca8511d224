/*
 * Shows the categories home layout, extending AppCompatActivity directly, so BaseActivity's flags
 * and theming do not apply.
 */
package top.tags.copy.and.paste;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CategoriesHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_home);
    }
}
