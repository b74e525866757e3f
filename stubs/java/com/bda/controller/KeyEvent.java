/*
 * Stand-in for the Moga controller SDK's KeyEvent (a device; the SDK is not served): a key of a
 * Moga controller, with Android's action and key code values.
 */
package com.bda.controller;

public class KeyEvent {
    private final int controllerId;
    private final int action;
    private final int keyCode;

    public KeyEvent(int controllerId, int action, int keyCode) {
        this.controllerId = controllerId;
        this.action = action;
        this.keyCode = keyCode;
    }

    public int getControllerId() {
        return controllerId;
    }

    public int getAction() {
        return action;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
