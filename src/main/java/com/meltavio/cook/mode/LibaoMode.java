/*
 * Carries a server reply made of a button label, numeric code, message, info text, type and url,
 * built either from a JSONObject or from a Parcel. The JSON constructor fills every field through
 * the lenient readers below, so a missing string becomes an empty string and a missing or
 * unreadable code becomes -1. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel is read back by position.
 */
package com.meltavio.cook.mode;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LibaoModeCreator;

public class LibaoMode implements Parcelable {
    public String btn;
    public int code;
    public String msg;
    public String info;
    public String type;
    public String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.btn);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeString(this.info);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel.
     */
    public static final Creator<LibaoMode> CREATOR = new LibaoModeCreator();

    /**
     * Reads fields in exactly writeToParcel's order (btn, code, msg, info, type, url); reordering
     * either side shifts every later value.
     */
    public LibaoMode(Parcel in) {
        this.btn = in.readString();
        this.code = in.readInt();
        this.msg = in.readString();
        this.info = in.readString();
        this.type = in.readString();
        this.url = in.readString();
    }

    public LibaoMode() {

    }

    /**
     * Returns the key's string value, or an empty string when the key is absent or its text is the
     * literal null; a missing key also prints a stack trace.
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

    public LibaoMode(JSONObject json) {
        btn = getString(json, "btn");
        code = getInt(json, "code");
        msg = getString(json, "msg");
        info = getString(json, "info");
        type = getString(json, "type");
        url = getString(json, "url");
    }

    protected int getInt(JSONObject json, String key) {
        // -1 is returned when the key is absent or its value cannot be read as an int.
        int i = -1;
        try {
            i = json.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    protected double getDouble(JSONObject json, String key) {
        // 0 is returned when the key is absent or not numeric, so a missing value looks the same
        // as a real zero.
        double ddouble = 0;
        try {
            ddouble = json.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ddouble;
    }
}
