package com.mimeren.browser.update.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A button of the update dialog: its text, the URL it opens and its action (ACTION_*).
 */
public class DialogButton implements Parcelable {
    public static final Parcelable.Creator<DialogButton> CREATOR = new DialogButtonCreator();

    /** Closes the dialog. */
    public static final int ACTION_CLOSE = 0;
    /** Downloads the update and offers to install it. */
    public static final int ACTION_DOWNLOAD = 1;
    /** Opens the button's URL. */
    public static final int ACTION_OPEN_URL = 2;

    String text;
    String url;
    int action;

    public DialogButton() {
    }

    /** Non-object entries are skipped; the result is never null. */
    public static List<DialogButton> listFromJson(JSONArray json) throws JSONException {
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.optJSONObject(i);
                if (obj != null) {
                    DialogButton button = new DialogButton();
                    button.text = obj.optString("text");
                    button.url = obj.optString("url");
                    button.action = obj.optInt("action");
                    buttons.add(button);
                }
            }
        }
        return buttons;
    }

    /** Keys mirror listFromJson. */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("text", text);
            obj.put("url", url);
            obj.put("action", action);
        } catch (JSONException e) {
        }
        return obj;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public int getAction() {
        return action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order DialogButtonCreator reads them in.
        out.writeString(text);
        out.writeString(url);
        out.writeInt(action);
    }
}
