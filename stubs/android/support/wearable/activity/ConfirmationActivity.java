// Stand-in for the Wear support library's ConfirmationActivity (not served; see README "Stand-ins"): shows
// the message it is started with, on a colour for its kind (success, open on phone), and closes after a
// second.
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final int SUCCESS_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type except OPEN_ON_PHONE_ANIMATION shows as success here, including the library's
        // FAILURE_ANIMATION, which this stub does not declare.
        boolean onPhone = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION) == OPEN_ON_PHONE_ANIMATION;
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        TextView view = new TextView(this);
        view.setText(message != null ? message : onPhone ? "Open on phone" : "Done");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(onPhone ? 0xFF1565C0 : 0xFF2E7D32);
        setContentView(view);
        view.postDelayed(this::finish, 1000);
    }
}
