package peltaza.lite;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's screens: the toolbar with its back arrow, its title, toasts and the shared
 * progress spinner.
 */
public class MBaseActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }

    /**
     * Uses the layout's toolbar as the action bar, with a back arrow that leaves the screen.
     */
    public void initBack() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void dismissDialog() {
        DemoApplication.spinnerStop();
    }
}
