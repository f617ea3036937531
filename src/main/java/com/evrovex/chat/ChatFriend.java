/*
 * Holds one chat contact as three strings (an id, a display name and a portrait URI string), set
 * in the constructor and read or replaced through getters and setters.
 */
package com.evrovex.chat;

/**
 * Fields are package-private, so code in com.evrovex.chat can also read them directly.
 */
public class ChatFriend {
    String RongId;
    String Name;
    String PortraitUri;

    public ChatFriend(String RongId, String Name, String PortraitUri)
    {
        this.RongId = RongId;
        this.Name = Name;
        this.PortraitUri = PortraitUri;
    }

    public String getRongId() {
        return RongId;
    }

    public void setRongId(String rongId) {
        RongId = rongId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPortraitUri() {
        return PortraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        PortraitUri = portraitUri;
    }
}
