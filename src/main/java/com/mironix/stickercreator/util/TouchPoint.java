/*
 * Holds one x/y pair of float coordinates. The getters expose the values, and the package-private
 * fields can be set from within the util package.
 */
package com.mironix.stickercreator.util;

public class TouchPoint {
    float x;
    float y;

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
