/*
 * Holds one group chat and passes it between screens as a Parcelable. The Parcel constructor reads
 * the five fields in the order writeToParcel writes them, and Android uses the CREATOR field to
 * rebuild the object. validate decides whether a group is usable. equals and hashCode make the id
 * the group's identity, so sets and list lookups treat two copies with the same id as one group,
 * whatever their other fields hold.
 */
package com.pelvelio.firesocial.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * A group chat as stored under groups/<id>: id, name, status, image and userIdss (member id ->
 * flag). Two groups are equal when their ids are.
 */
public class Group implements Parcelable {

    private String id;
    private String name;
    private String status;
    private String image;
    /**
     * Keyed by user id. It crosses a Parcel as one Serializable value, not entry by entry.
     */
    private HashMap<String, Boolean> userIdss;

    public Group() {
    }

    public Group(String id, String name, String status, String image, HashMap<String, Boolean> userIdss) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.image = image;
        this.userIdss = userIdss;
    }

    /** A group is usable when it has an id, a name and a member map. */
    public static boolean validate(Group group) {
        // For the member map only null fails, so an empty map still passes; status and image are
        // not checked at all. TextUtils.isEmpty treats both null and "" as empty.
        return group != null && !TextUtils.isEmpty(group.id) && !TextUtils.isEmpty(group.name)
                && group.userIdss != null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public HashMap<String, Boolean> getUserIdss() {
        return userIdss;
    }

    public void setUserIdss(HashMap<String, Boolean> userIdss) {
        this.userIdss = userIdss;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Group)) return false;
        Group other = (Group) o;
        // The identity check above is the only way to return true when id is null, so a null-id
        // group equals only itself. Two instances with id "g1" are equal even if their names
        // differ.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and every null-id group hashes to
        // 0.
        return id != null ? id.hashCode() : 0;
    }

    @SuppressWarnings("unchecked")
    protected Group(Parcel in) {
        // Reads must follow writeToParcel's exact order; a field added on one side only shifts
        // every later read.
        id = in.readString();
        name = in.readString();
        status = in.readString();
        image = in.readString();
        userIdss = (HashMap<String, Boolean>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeString(image);
        dest.writeSerializable(userIdss);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
