package com.pelvelio.firesocial.models;

/**
 * The message attachmentType values. getTypeName gives the folder name used for a type both in
 * Storage (<app_name>/<name>/) and on the device (/sdcard/<app_name>/<name>/).
 */
public class AttachmentTypes {
    public static final int IMAGE = 2;
    public static final int CALL = 3;
    public static final int LOCATION = 4;
    public static final int NONE_TEXT = 6;
    public static final int NONE_TYPING = 7;
    public static final int CONTACT = 9;

    public static String getTypeName(int type) {
        switch (type) {
            case IMAGE:
                return "Image";
            case CALL:
                return "Call";
            case LOCATION:
                return "Location";
            case NONE_TYPING:
                return "Typing";
            case CONTACT:
                return "Contact";
            default:
                return "Text";
        }
    }
}
