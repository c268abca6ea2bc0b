/*
 * Sets up every screen the same way from the answers its subclasses give through the abstract
 * methods. onCreate stores the application context in WallpaperSupport and lets the subclass set
 * its layout. It then hides the action bar when the toolbar is off, and shows the Up arrow only
 * when a parent is reachable. Pressing Up starts the parent class and finishes the current screen.
 */
package com.fentanex.fire.wallpapers;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the subclass's content view, shows the action bar with its
 * title and goes Up to the first reachable parent class.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass's layout, so WallpaperSupport.isPickerAvailable has a context
        // by the time the screen can use it.
        WallpaperSupport.init(this);
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the parent class fails to load, the press falls through to Activity's own handling
        // below.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                Intent parentIntent = new Intent(this,
                        Class.forName(getParentClassNamesArray()[0]));
                // CLEAR_TOP reuses an existing parent instance and removes what sits above it;
                // finish() then drops this screen.
                parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(parentIntent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    public static class ParentResolver {

        /**
         * True when one of the activity's parent classes loads and is not the activity's own.
         */
        public boolean isReachable(AndromoActivity activity, String style) {
            // When this returns false, onCreate shows no Up arrow and onOptionsItemSelected leaves
            // home presses to Activity; an empty array gives false.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    if (Class.forName(className) != activity.getClass()) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            return false;
        }
    }
}
