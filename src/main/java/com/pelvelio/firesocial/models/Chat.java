/*
 * Holds one chat summary for the chat lists and the open chat screen. Each of the four
 * constructors fills a different subset of the fields and leaves the rest at null, 0 or false, so
 * a caller must not rely on a field its constructor did not set. Only the first constructor sets
 * messages, only the last sets deleted, and the group constructor fixes group to true. Any field a
 * constructor skipped can still be filled afterwards through its setter.
 */
package com.pelvelio.firesocial.models;

import java.util.ArrayList;

/**
 * A conversation summary as stored under ChatsUsers/<uid>/<chatId>: the other side (withId,
 * chatName, chatUserName, chatStatus, chatImage), lastMessage, timeUpdated, read, group, selected.
 * The list of loaded messages is only kept in memory.
 */
public class Chat {

    /**
     * The conversation key; the second and third constructors leave it null, so callers that need
     * it set it through setChatId.
     */
    private String chatId;
    private String myId;
    private String withId;
    private String chatName;
    private String chatUserName;
    private String chatStatus;
    private String chatImage;
    private String lastMessage;
    /**
     * Set only by the first and last constructors; the second and third leave it at 0.
     */
    private long timeUpdated;
    private boolean read;
    /**
     * Only the last constructor takes this flag; every other form leaves it false.
     */
    private boolean deleted;
    private boolean group;
    /**
     * Row selection flag; only the first and last constructors take it, and the others start it
     * false.
     */
    private boolean selected;
    /**
     * Kept as the caller's list, not a copy: getMessages hands out the same reference, so adding
     * to the returned list changes this chat's messages, and the list stays null unless the first
     * constructor or setMessages supplies one.
     */
    private ArrayList<Message> messages;

    /**
     * No-argument form for building the object first and filling it through the setters
     * afterwards; every field starts null, 0 or false.
     */
    public Chat() {
    }

    /** The summary of an open chat with its loaded page of messages. */
    public Chat(String chatId, String myId, String lastMessage, ArrayList<Message> messages,
                long timeUpdated, boolean read, boolean group, boolean selected) {
        this.chatId = chatId;
        this.myId = myId;
        this.lastMessage = lastMessage;
        this.messages = messages;
        this.timeUpdated = timeUpdated;
        this.read = read;
        this.group = group;
        this.selected = selected;
    }

    /** The summary one user keeps of a one-to-one chat with the user withId. */
    public Chat(String withId, String chatName, String chatUserName, String chatImage, String lastMessage,
                boolean read, boolean group) {
        this.withId = withId;
        this.chatName = chatName;
        this.chatUserName = chatUserName;
        this.chatImage = chatImage;
        this.lastMessage = lastMessage;
        this.read = read;
        this.group = group;
    }

    /** The summary a member keeps of a group chat. */
    public Chat(String chatName, String chatStatus, String chatImage, String lastMessage, boolean read) {
        // group is forced to true here, while the other constructors take it as an argument or
        // leave it false; withId stays null because this form has no single other side.
        this.chatName = chatName;
        this.chatStatus = chatStatus;
        this.chatImage = chatImage;
        this.lastMessage = lastMessage;
        this.read = read;
        this.group = true;
    }

    /** A summary read back for the chat lists. */
    public Chat(String chatId, String myId, String withId, String lastMessage, long timeUpdated,
                boolean read, boolean deleted, boolean group, boolean selected) {
        // chatName, chatUserName, chatStatus and chatImage are not set in this form and stay null
        // until their setters run.
        this.chatId = chatId;
        this.myId = myId;
        this.withId = withId;
        this.lastMessage = lastMessage;
        this.timeUpdated = timeUpdated;
        this.read = read;
        this.deleted = deleted;
        this.group = group;
        this.selected = selected;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getWithId() {
        return withId;
    }

    public void setWithId(String withId) {
        this.withId = withId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public void setChatUserName(String chatUserName) {
        this.chatUserName = chatUserName;
    }

    public String getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }

    public String getChatImage() {
        return chatImage;
    }

    public void setChatImage(String chatImage) {
        this.chatImage = chatImage;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    public void setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    /**
     * Replaces the stored reference wholesale; the previous list is left as it was.
     */
    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }
}
