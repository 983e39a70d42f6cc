/*
 * Local profile record saved through LitePal, each field a column of the same name. The screen
 * reads the text fields to fill its views and writes them back through the setters before saving.
 * uid has only a setter, so it is stored but never read here. Every text field may be null until
 * it is first set.
 */
package com.velvavan.tec.model.data.base;

import org.litepal.crud.LitePalSupport;

/**
 * The user's profile as the person screen edits it; stored with LitePal, one row (id 1).
 */
public class PersonInfo extends LitePalSupport {
    private long uid;
    private String nickName;
    private String sex;
    private String birthday;
    private String homePlace;
    private String profile;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHomePlace() {
        return homePlace;
    }

    public void setHomePlace(String homePlace) {
        this.homePlace = homePlace;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
