/*
 * Event carrying a bind or unbind kind together with the BindResult it concerns. The constructor
 * and setter accept any int as type, with no check against RESULT_BIND or RESULT_UNBIND.
 */
package com.zenvevel.login.ui.model;

import com.zenvevel.pandora.model.BaseEvent;

public class BindEvent extends BaseEvent {

    public static final int RESULT_BIND = 1;
    public static final int RESULT_UNBIND = 2;

    private int type;
    private BindResult result;

    public BindEvent(int type, BindResult result) {
        this.type = type;
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BindResult getResult() {
        return result;
    }

    public void setResult(BindResult result) {
        this.result = result;
    }
}
