package module.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the editing screens. context is the activity itself, for code that starts other screens
 * from inside listeners.
 */
public class ActivityBase extends AppCompatActivity {

    protected Context context = this;
}
