/*
 * Holds one user profile and passes it between screens as a Parcelable. The many constructors each
 * fill a different subset of fields, and any field a constructor skips stays null, 0 or false.
 * validate decides whether a user is usable, and equals with hashCode make the id the identity.
 * getStatus and getNameToDisplay build display text that falls back to userName. writeToParcel and
 * the Parcel constructor move all eighteen fields in one fixed order.
 */
package com.pelvelio.firesocial.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A profile as stored under users/<id>. The bean properties are the node's children (name,
 * userName, image, city, level, birthDay, gender, type, online, baned, deleted, balance,
 * signeInMethod, ...). Two users are equal when their ids are.
 */
public class User implements Parcelable {

    private String id;
    private String name;
    private String userName;
    private String phone;
    private String birthDay;
    private String image;
    private String city;
    private String level;
    /**
     * gender and type are long codes; this class gives them no meaning and checks no range.
     */
    private long gender;
    private long type;
    private boolean online;
    private boolean baned;
    private boolean deleted;
    private long balance;
    /**
     * Most constructors leave it false. The fifteen-argument constructor that takes a phone forces
     * it to false, while the sixteen-argument one takes it as given.
     */
    private boolean selected;
    private String signeInMethod;
    /**
     * Set only by the constructor that takes a Boolean online value, by the setter or by a parcel;
     * otherwise it is 0.
     */
    private long lastMsgTime;
    // Only set when a user is built from a message's sender; otherwise the user name is shown. Not
    // named "status", so a "status" child read back from the database never overrides it.
    private String statusLine;

    public User() {
    }

    public User(String id, String name, String userName, String phone, String birthDay, String image,
                String city, String level, long gender, long type, boolean online, boolean baned,
                boolean deleted, long balance, boolean selected, String signeInMethod) {
        this.id = id;
        this.name = name;
        this.userName = userName;
        this.phone = phone;
        this.birthDay = birthDay;
        this.image = image;
        this.city = city;
        this.level = level;
        this.gender = gender;
        this.type = type;
        this.online = online;
        this.baned = baned;
        this.deleted = deleted;
        this.balance = balance;
        this.selected = selected;
        this.signeInMethod = signeInMethod;
    }

    /**
     * Without a phone: delegates to the full constructor with phone null.
     */
    public User(String id, String name, String userName, String birthDay, String image, String city,
                String level, long gender, long type, boolean online, boolean baned, boolean deleted,
                long balance, boolean selected, String signeInMethod) {
        this(id, name, userName, null, birthDay, image, city, level, gender, type, online, baned,
                deleted, balance, selected, signeInMethod);
    }

    public User(String id, String name, String userName, String phone, String birthDay, String image,
                String city, String level, long gender, long type, boolean online, boolean baned,
                boolean deleted, long balance, String signeInMethod) {
        // With a phone but no selected flag: delegates with selected false.
        this(id, name, userName, phone, birthDay, image, city, level, gender, type, online, baned,
                deleted, balance, false, signeInMethod);
    }

    /**
     * phone, baned, deleted, balance, selected, signeInMethod and lastMsgTime are not set here and
     * keep their defaults.
     */
    public User(String id, String name, String userName, String birthDay, String image, String city,
                String level, long gender, long type, boolean online) {
        this.id = id;
        this.name = name;
        this.userName = userName;
        this.birthDay = birthDay;
        this.image = image;
        this.city = city;
        this.level = level;
        this.gender = gender;
        this.type = type;
        this.online = online;
    }

    public User(String id, String name, String userName, String image, long type, boolean online,
                String city, String level, long gender) {
        this.id = id;
        this.name = name;
        this.userName = userName;
        this.image = image;
        this.type = type;
        this.online = online;
        this.city = city;
        this.level = level;
        this.gender = gender;
    }

    public User(String id, String name, String userName, String image, Boolean online, long type,
                long lastMsgTime) {
        this.id = id;
        this.name = name;
        this.userName = userName;
        this.image = image;
        // A null Boolean counts as offline instead of throwing when it is unboxed.
        this.online = online != null && online;
        this.type = type;
        this.lastMsgTime = lastMsgTime;
    }

    public User(String id, String name, String userName, String image, long type, boolean online) {
        this.id = id;
        this.name = name;
        this.userName = userName;
        this.image = image;
        this.type = type;
        this.online = online;
    }

    public User(String id, String name, String userName, String image, boolean online) {
        this.id = id;
        this.name = name;
        this.userName = userName;
        this.image = image;
        this.online = online;
    }

    /**
     * The third argument goes into statusLine, not a status field, and getStatus then prefers it
     * to the user name. type, online and the other fields stay at their defaults.
     */
    public User(String id, String name, String status, String image) {
        this.id = id;
        this.name = name;
        this.statusLine = status;
        this.image = image;
    }

    /** A user is usable when it has an id and a name. */
    public static boolean validate(User user) {
        // Fails on a null user or a null or empty id or name. No other field is checked, so a user
        // with no image or userName still passes.
        return user != null && !TextUtils.isEmpty(user.id) && !TextUtils.isEmpty(user.name);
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getGender() {
        return gender;
    }

    public void setGender(long gender) {
        this.gender = gender;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isBaned() {
        return baned;
    }

    public void setBaned(boolean baned) {
        this.baned = baned;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSigneInMethod() {
        return signeInMethod;
    }

    public void setSigneInMethod(String signeInMethod) {
        this.signeInMethod = signeInMethod;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    /** The line under the name in chats: the explicit status if any, else the user name. */
    public String getStatus() {
        // Example: with statusLine null and userName "amy" this returns "amy"; with statusLine
        // "Away" it returns "Away". If both are empty it returns userName, which may itself be
        // null.
        return TextUtils.isEmpty(statusLine) ? userName : statusLine;
    }

    public String getNameToDisplay() {
        // Same fallback for the name: name "" with userName "bob" gives "bob".
        return TextUtils.isEmpty(name) ? userName : name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User other = (User) o;
        // A user with a null id equals only itself. Two instances with id "u1" are equal even if
        // every other field differs.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so a set keyed by User collapses copies of the same id; every
        // null-id user hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Reads mirror writeToParcel field for field, with statusLine last on both sides. A field
     * added to one side only misaligns every later value.
     */
    protected User(Parcel in) {
        id = in.readString();
        name = in.readString();
        userName = in.readString();
        phone = in.readString();
        birthDay = in.readString();
        image = in.readString();
        city = in.readString();
        level = in.readString();
        gender = in.readLong();
        type = in.readLong();
        // Each boolean is one byte, 1 for true, and any nonzero byte reads back as true.
        online = in.readByte() != 0;
        baned = in.readByte() != 0;
        deleted = in.readByte() != 0;
        balance = in.readLong();
        selected = in.readByte() != 0;
        signeInMethod = in.readString();
        lastMsgTime = in.readLong();
        statusLine = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeString(phone);
        dest.writeString(birthDay);
        dest.writeString(image);
        dest.writeString(city);
        dest.writeString(level);
        dest.writeLong(gender);
        dest.writeLong(type);
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeByte((byte) (baned ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeLong(balance);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(signeInMethod);
        dest.writeLong(lastMsgTime);
        dest.writeString(statusLine);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild users from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
