/*
 * A mutable pair of integer x and y fields. clone copies both fields and returns null if
 * super.clone throws, after printing the stack trace.
 */
package com.zenvevel.map.common;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class IPoint implements Cloneable {
    public int x, y;

    public IPoint() {
        super();
    }

    public IPoint(int x, int y) {
        super();
        this.x = x;
        this.y = y;
    }

    @Override
    public Object clone() {
        IPoint p = null;
        try {
            p = (IPoint) super.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return p;
    }
}
