/*
 * Represents a message with a name, content, platform, send type, send time and date, target
 * object type and value, a url and an image url, built from a JSONObject or a Parcel. The JSON
 * constructor also keeps the whole source object as text in jsonContent, so keys not mapped to
 * fields are still available. Missing keys, and values whose text is the literal null, become
 * empty strings through getString. The Parcel pair writes and reads eleven strings by position, so
 * writeToParcel and the Parcel constructor must change together.
 */
package com.meltavio.cook.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageModeCreator;

public class MessageMode implements Parcelable {
    private String name;
    private String content;
    private String platform;
    private String sendType;
    private String sendTime;
    private String sendDate;
    private String objectType;
    private String objectValue;
    private String url;
    private String activeImageUrl;
    /**
     * Full text of the JSONObject the message was built from; it stays null for instances made
     * with the empty constructor.
     */
    private String jsonContent;

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActiveImageUrl() {
        return activeImageUrl;
    }

    public void setActiveImageUrl(String activeImageUrl) {
        this.activeImageUrl = activeImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeString(this.platform);
        dest.writeString(this.sendType);
        dest.writeString(this.sendTime);
        dest.writeString(this.objectType);
        dest.writeString(this.objectValue);
        dest.writeString(this.url);
        dest.writeString(this.activeImageUrl);
        dest.writeString(this.sendDate);
        dest.writeString(this.jsonContent);
    }

    /**
     * Android finds this static field by name when it recreates a MessageMode from a Parcel.
     */
    public static final Creator<MessageMode> CREATOR = new MessageModeCreator();

    /**
     * Reads in writeToParcel's order.
     */
    public MessageMode(Parcel in) {
        this.name = in.readString();
        this.content = in.readString();
        this.platform = in.readString();
        this.sendType = in.readString();
        this.sendTime = in.readString();
        this.objectType = in.readString();
        this.objectValue = in.readString();
        url = in.readString();
        activeImageUrl = in.readString();
        sendDate = in.readString();
        jsonContent = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectValue() {
        return objectValue;
    }

    public void setObjectValue(String objectValue) {
        this.objectValue = objectValue;
    }

    /**
     * Leaves every field null, unlike the JSON constructor, which never stores null in any field.
     */
    public MessageMode() {
    }

    public MessageMode(JSONObject jsonObject) {
        try {
            // A null jsonObject throws NullPointerException here, and the catch below does not
            // handle it.
            jsonContent = jsonObject.toString();
            JSONObject json = new JSONObject(jsonContent);
            name = getString(json, "name");
            content = getString(json, "content");
            platform = getString(json, "platform");
            sendType = getString(json, "sendType");
            sendTime = getString(json, "sendTime");
            sendDate = getString(json, "sendDate");
            objectType = getString(json, "objectType");
            objectValue = getString(json, "objectValue");
            url=getString(json,"url");
            activeImageUrl=getString(json,"activeImageUrl");
        } catch (JSONException e) {
            throw new IllegalArgumentException("MessageMode Argument must be json content");
        }
    }

    /**
     * Same lenient read as in LibaoMode: returns the value's text, or an empty string when the key
     * is missing or its text is the literal null, and prints a stack trace for a missing key.
     */
    protected String getString(JSONObject json, String key) {
        try {
            String jsonstr = json.getString(key);
            if (!"null".equals(jsonstr) && jsonstr != null) {
                return jsonstr;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
