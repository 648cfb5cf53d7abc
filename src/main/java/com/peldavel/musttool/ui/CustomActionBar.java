/*
 * Builds a custom action bar view once in initActionBar and then lets each screen show or hide its
 * buttons. customView stays null until initActionBar runs, so the visibility setters must be
 * called after it.
 */
package com.peldavel.musttool.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peldavel.musttool.R;

/**
 * Puts the app's own view into the platform action bar: the screen's title and four buttons.
 * Back closes the screen and home returns to the home screen; the screens find the info button
 * (ab_info_btn) and the done button (ab_done_btn) by id and give them their listeners.
 */
public class CustomActionBar {
    Activity activity;
    ActionBar actionBar;
    String title;
    View customView;

    public CustomActionBar(Activity activity, ActionBar actionBar, String title) {
        this.activity = activity;
        this.actionBar = actionBar;
        this.title = title;
    }

    public void initActionBar() {
        customView = View.inflate(activity, R.layout.custom_action_bar, null);
        ((TextView) customView.findViewById(R.id.ab_title)).setText(title);
        customView.findViewById(R.id.ab_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        customView.findViewById(R.id.ab_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HomeActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity below is brought back
                // and the screens above it are closed, instead of a second HomeActivity being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        });
        // The platform icon and title are turned off so only the custom view shows, stretched over
        // the whole bar by MATCH_PARENT.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each setter looks its button up by id in customView on every call; no view is cached.
     */
    public void setHomeButtonVisible(boolean visible) {
        setVisible(R.id.ab_home_btn, visible);
    }

    public void setBackButtonVisible(boolean visible) {
        setVisible(R.id.ab_back_btn, visible);
    }

    public void setInfoButtonVisible(boolean visible) {
        setVisible(R.id.ab_info_btn, visible);
    }

    public void setDoneButtonVisible(boolean visible) {
        setVisible(R.id.ab_done_btn, visible);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button gives up its space in the bar.
     */
    private void setVisible(int id, boolean visible) {
        customView.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
