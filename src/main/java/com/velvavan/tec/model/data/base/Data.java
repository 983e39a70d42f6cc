/*
 * Base of request payloads such as ClientLoginData; its one field goes out under the JSON key
 * addrdetail.
 */
package com.velvavan.tec.model.data.base;

/**
 * The "data" part of a request body: the device's location ("lng,lat,streetNo,street,district,city,province").
 */
public class Data {
    private String addrdetail;

    public void setAddrdetail(String addrdetail) {
        this.addrdetail = addrdetail;
    }
}
