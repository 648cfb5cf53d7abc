/*
 * Gives the other tests their way in. launch opens the manifest's launcher as a HomeActivity, open
 * clicks a view and builds the screen that click started, and tap clicks list rows as a user
 * would. The test itself walks every home entry and checks each screen's bar title and its way
 * back.
 */
package com.peldavel.musttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavel.musttool.ui.HomeActivity;
import com.peldavel.musttool.ui.MustActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher screen, as the host finds it from the manifest, opens each of
 * its five screens, each shows its title, and the action bar's back and home buttons work.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Resolves the MAIN/LAUNCHER activity through the package manager and opens it. */
    public static HomeActivity launch() throws Exception {
        // setPackage limits the lookup to this app, so a launcher from another package can't be
        // resolved.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name)
                .asSubclass(Activity.class);
        // The cast fails if the manifest's launcher is not HomeActivity; setup takes the activity
        // through create, start and resume.
        return (HomeActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Clicks a view of the given activity and opens the screen that the click starts. */
    public static Activity open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    /** Opens the screen that the given activity started last. */
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next
        // started screen. If the click started nothing, it returns null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the rows of the list, as a user does, through the row views the adapter makes. */
    public static void tap(Activity screen, int listId, int... positions) {
        ListView list = (ListView) screen.findViewById(listId);
        for (int position : positions) {
            // A fresh row from getView carries the CheckBox tag and the Model binding that
            // onItemClick needs to toggle the box; the position doubles as the item id.
            View row = list.getAdapter().getView(position, null, list);
            list.performItemClick(row, position, position);
        }
    }

    @Test
    public void homeScreenOpensEveryScreenAndBackClosesIt() throws Exception {
        HomeActivity home = launch();
        int[] entries = {R.id.home_must_btn, R.id.home_products_btn, R.id.home_search_btn,
                R.id.home_dvd_btn, R.id.home_callback_btn};
        String[] titles = {"'MUST' Tool", "Categories", "Product Search", "Pump Training DVD",
                "Call Back Request"};
        for (int i = 0; i < entries.length; i++) {
            // Every screen is opened from the same home activity, and titles[i] must line up with
            // entries[i].
            Activity screen = open(home, entries[i]);
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.ab_title)).getText().toString());
            // The 'MUST' screen is checked through its home button, which must start HomeActivity
            // with CLEAR_TOP. The other screens are checked through back, which finishes them.
            if (screen instanceof MustActivity) {
                screen.findViewById(R.id.ab_home_btn).performClick();
                Intent back = shadowOf(screen).getNextStartedActivity();
                assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
                assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            } else {
                screen.findViewById(R.id.ab_back_btn).performClick();
                assertTrue(screen.isFinishing());
            }
        }
    }
}
