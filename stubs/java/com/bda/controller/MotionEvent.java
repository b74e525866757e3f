/*
 * Stand-in for the Moga controller SDK's MotionEvent (a device; the SDK is not served): the axes
 * of a Moga controller, indexed by Android's MotionEvent.AXIS_* values.
 */
package com.bda.controller;

import android.util.SparseArray;

public class MotionEvent {
    private final int controllerId;
    private final SparseArray<Float> axes;

    public MotionEvent(int controllerId, SparseArray<Float> axes) {
        this.controllerId = controllerId;
        this.axes = axes;
    }

    public int getControllerId() {
        return controllerId;
    }

    public float getAxisValue(int axis) {
        return axes.get(axis, 0f);
    }
}
