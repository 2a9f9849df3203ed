package de.caldaria.vorleseapp.mainmenu;

import android.os.Bundle;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.bookreader.BaseActivity;

/**
 * Shows the imprint text. Its back button closes it through BaseActivity.finish(View).
 */
public class ImprintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint);
    }
}
