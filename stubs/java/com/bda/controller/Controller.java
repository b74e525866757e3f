/*
 * Stand-in for the Moga controller SDK's Controller (a device; the SDK is not served). It keeps
 * the listener it is given, but with no Moga service on this machine it never connects, so no
 * event ever reaches the listener.
 */
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

public class Controller {
    private ControllerListener listener;

    public static Controller getInstance(Context context) {
        return new Controller();
    }

    /** Returns whether the Moga service could be bound: never, here. */
    public boolean init() {
        return false;
    }

    public void setListener(ControllerListener listener, Handler handler) {
        this.listener = listener;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
