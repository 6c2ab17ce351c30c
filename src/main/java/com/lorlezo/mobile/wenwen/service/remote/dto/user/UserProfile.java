/*
 * Mutable profile read from JSON and edited through setters; Serializable together with its
 * PersonalAddress, so it can go into a Bundle. Gender is a nullable Integer that is read only
 * through isMale and isFemale.
 */
package com.lorlezo.mobile.wenwen.service.remote.dto.user;

import java.io.Serializable;

/**
 * The member's profile; genderId 1 is male, 2 female.
 */
public class UserProfile implements Serializable {
    private String iconPath;
    private String nick;
    private Integer genderId;
    private String birthday;
    private PersonalAddress personalAddress;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setGenderId(Integer genderId) {
        this.genderId = genderId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public PersonalAddress getPersonalAddress() {
        return personalAddress;
    }

    public void setPersonalAddress(PersonalAddress personalAddress) {
        this.personalAddress = personalAddress;
    }

    /**
     * Null, or any value other than 1, gives false; e.g. genderId 3 makes both isMale and isFemale
     * false.
     */
    public boolean isMale() {
        return genderId != null && genderId == 1;
    }

    public boolean isFemale() {
        return genderId != null && genderId == 2;
    }
}
