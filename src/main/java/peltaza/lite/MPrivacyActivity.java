/*
 * Shows the privacy policy layout under the toolbar, with a back arrow and the privacy title.
 */
package peltaza.lite;

import android.os.Bundle;

/**
 * Shows the app's privacy policy.
 */
public class MPrivacyActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initBack();
        setTitleText(getString(R.string.privacy_title));
    }
}
