/*
 * Restarts the app from a single button: a click sets an alarm to open MSplashBaseActivity 100 ms
 * later, then ends the process.
 */
package peltaza.lite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class mMemberShipActivity extends AppCompatActivity {

    Button btnClickHere;
    private static final String TAG = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_ship);

        btnClickHere = findViewById(R.id.btnClickHere);

        btnClickHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Schedule a relaunch of the splash screen, then kill the process
                Intent mStartActivity = new Intent(mMemberShipActivity.this, MSplashBaseActivity.class);
                int mPendingIntentId = 123456;
                // The fixed request code with FLAG_CANCEL_CURRENT replaces any earlier matching
                // pending intent, so repeated clicks leave one alarm.
                PendingIntent mPendingIntent = PendingIntent.getActivity(mMemberShipActivity.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) mMemberShipActivity.this.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                // The alarm must be set before this call; exit ends the process, and the
                // system-held alarm then relaunches the splash screen.
                System.exit(0);
            }
        });
    }
}
