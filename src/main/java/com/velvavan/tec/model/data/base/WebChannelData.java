/*
 * Plain mutable pair built in code: a channel name and its on/off flag, which is false until
 * setStatus is called.
 */
package com.velvavan.tec.model.data.base;

/**
 * A chat channel of the debug channel screen and whether it is switched on.
 */
public class WebChannelData {
    private String name;
    private boolean status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
