/*
 * Filled through setters and then serialized into the request's "common" object. Gson uses each
 * field name, such as device_id, as its JSON key, so renaming a field changes what the server
 * receives. user_id is the only field with a getter, so it is the one value code can read back.
 */
package com.velvavan.tec.model.data.base;

/**
 * The "common" part of every request body: who asks, from which device, and the request type.
 */
public class Common {
    private String version;
    private String source;
    private String device_id;
    private String imei;
    private String oaid;
    private String app_name;
    private String os;
    /**
     * A primitive long, so an unset id goes out as 0 rather than being left out.
     */
    private long user_id;
    private String dev_token;
    private String auth_type;
    private String type;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setDev_token(String dev_token) {
        this.dev_token = dev_token;
    }

    public void setAuth_type(String auth_type) {
        this.auth_type = auth_type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
