/*
 * Shows the keyboard's own screen by inflating its layout when the activity is created, with no
 * further logic.
 */
package top.tags.copy.and.paste.keyboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import top.tags.copy.and.paste.R;

public class KeyboardActivity extends AppCompatActivity{

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);
    }

}
