/*
 * Stand-in for the support library's ActionBarActivity (appcompat-v7), not the library itself.
 * The screens that extend it run on the platform action bar: getActionBar() must hand it back,
 * and MustActivity's keyboard takes only views whose class is exactly EditText. The served
 * appcompat-v7 releases replace EditText with their own subclass and leave getActionBar() null,
 * so this class is a plain android.app.Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Empty Activity subclass; appcompat's adds getSupportActionBar().
 */
public class ActionBarActivity extends Activity {
}
