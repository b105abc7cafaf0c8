package com.pelvelio.firesocial.models;

import java.io.Serializable;

/**
 * An entry of the cache of known people (user id -> contact) that FirebaseMainService keeps
 * through Helper.setMyUsersNameCache.
 */
public class Contact implements Serializable {

    private String name;
    private String phoneNumber;

    public Contact() {
    }

    public Contact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
