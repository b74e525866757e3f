/*
 * Stand-in for androidx.games:games-activity's GameActivity, whose lifecycle calls go to a native
 * half compiled into the engine with the Android NDK (not available here). It holds only what
 * MortarGameActivity uses: the surface view and the id of the frame that holds it.
 */
package com.google.androidgamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class GameActivity extends Activity {
    protected SurfaceView mSurfaceView;
    protected int contentViewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new SurfaceView(this);
        FrameLayout frameLayout = new FrameLayout(this);
        contentViewId = View.generateViewId();
        frameLayout.setId(contentViewId);
        frameLayout.addView(mSurfaceView);
        setContentView(frameLayout);
    }
}
