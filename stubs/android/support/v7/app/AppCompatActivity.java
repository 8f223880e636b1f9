/*
 * Stand-in for the support library's AppCompatActivity (not served by any registry reached here):
 * a plain framework Activity.
 */
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /**
     * Framework manager here; the support library returns its own.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
