/*
 * Stand-in for the Moga controller SDK's ControllerListener (a device; the SDK is not served).
 */
package com.bda.controller;

public interface ControllerListener {
    void onKeyEvent(KeyEvent event);

    void onMotionEvent(MotionEvent event);
}
