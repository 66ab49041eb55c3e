/*
 * Holds one update entry for a package and moves it between three forms: the server's JSON via
 * fromJson and listFromJson, a JSON object via toJson, and a Parcel via writeToParcel paired with
 * UpdateInfoCreator. listFromJson keeps only entries that pass isValid, which requires a download
 * URL whose suffix matches the increment flag. The byte count apkSizeValue is never stored;
 * parseSize derives it from the apkSize text each time an object is built.
 */
package com.mimeren.browser.update.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Parcelable {
    public static final Parcelable.Creator<UpdateInfo> CREATOR = new UpdateInfoCreator();

    /**
     * fromJson always resets this to "dolphin"; it is written to JSON and to the Parcel, but the
     * Parcel reader discards it.
     */
    protected String type = "dolphin";
    String downloadUrl;
    String versionName;
    List<DialogButton> buttons;
    String apkSize; // string in format like 6.2M
    int versionCode;
    /**
     * Byte count derived from apkSize by parseSize; 0 when the text does not parse.
     */
    int apkSizeValue;
    boolean channelPromote;
    String title;
    String contentTitle;
    String updateTime;
    boolean forceUpdate = false;
    String changeLog;
    boolean autoUpdate = true;
    String packageName;
    boolean increment;
    String incSize;
    String apkUrl;
    String hashcode;

    public UpdateInfo(){}
    
    /**
     * Returns null for a null object. The "button" array is read with getJSONArray, so a missing
     * or non-array value throws JSONException. Every other key is optional and falls back to an
     * empty string, 0, false, or the defaults given here.
     */
    public static UpdateInfo fromJson(JSONObject json) throws JSONException{
        UpdateInfo updateInfo = null;
        if(null != json){
            updateInfo = new UpdateInfo();
            updateInfo.buttons = DialogButton.listFromJson(json.getJSONArray("button"));
            updateInfo.type = "dolphin";
            updateInfo.downloadUrl = json.optString("download_url");
            updateInfo.versionName = json.optString("version_name");
            updateInfo.versionCode = json.optInt("version_code");
            updateInfo.channelPromote = json.optBoolean("channel_promote");
            updateInfo.title = json.optString("title");
            updateInfo.contentTitle = json.optString("content_title");
            updateInfo.updateTime = json.optString("update_time");
            updateInfo.changeLog = json.optString("change_log");
            updateInfo.forceUpdate = json.optBoolean("is_force", false);
            updateInfo.autoUpdate = json.optBoolean("is_auto", true);
            updateInfo.packageName = json.optString("package");
            updateInfo.apkSize = json.optString("apk_size");
            // A missing apk_size becomes an empty string, which parseSize turns into 0.
            updateInfo.apkSizeValue = parseSize(updateInfo.apkSize);
            updateInfo.increment = json.optBoolean("increment");
            updateInfo.incSize = json.optString("inc_size");
            updateInfo.apkUrl = json.optString("apk_url");
            updateInfo.hashcode = json.optString("hashcode");
        }

        return updateInfo;
    }
    
    /**
     * optJSONObject yields null for elements that are not objects, so fromJson returns null and
     * those elements are skipped. An entry without "button" throws instead and aborts the whole
     * list.
     */
    public static List<UpdateInfo> listFromJson(JSONArray json) throws JSONException {
        List<UpdateInfo> updates = new ArrayList<UpdateInfo>();
        if (json != null && json.length() > 0) {
            for (int i = 0; i < json.length(); i++) {
                UpdateInfo info = UpdateInfo.fromJson(json.optJSONObject(i));
                if (info != null && info.isValid()) {
                    updates.add(info);
                }
            }
        }
        return updates;
    }
    
    /**
     * JSONObject.put does not keep keys whose value is null, and any JSONException is swallowed,
     * so the result can lack fields rather than fail.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        
        try {
            obj.put("type", type);
            obj.put("download_url", downloadUrl);
            obj.put("version_name", versionName);
            obj.put("version_code", versionCode);
            obj.put("channel_promote", channelPromote);
            obj.put("title", title);
            obj.put("content_title", contentTitle);
            obj.put("update_time", updateTime);
            obj.put("change_log", changeLog);
            obj.put("button", buttonsToJson(getButtons()));
            obj.put("is_force", forceUpdate);
            obj.put("is_auto", autoUpdate);
            obj.put("package", packageName);
            obj.put("apk_size", apkSize);
            obj.put("increment", increment);
            obj.put("inc_size", incSize);
            obj.put("apk_url", apkUrl);
            obj.put("hashcode", hashcode);
        } catch (JSONException e) {
        }
        
        return obj;
    }
    
    private JSONArray buttonsToJson(List<DialogButton> buttons) {
        JSONArray json = new JSONArray();
        for (int i = 0; i < buttons.size(); i++) {
            json.put(buttons.get(i).toJson());
        }
        return json;
    }
    public String getApkUrl() {
        return apkUrl;
    }
    
    public String getHashcode(){
        return hashcode;
    }
    
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }
    
    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
      return title;
    }

    public List<DialogButton> getButtons() {
      return buttons;
    }

    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }
    
    public boolean isForceUpdate() {
        return forceUpdate;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public boolean isIncrement() {
        return increment;
    }
    
    public void setIncrement(boolean increment) {
        this.increment = increment;
    }
    
    /**
     * versionCode must be positive, and every text field checked here, plus a non-empty button
     * list, must be present.
     */
    public boolean isValid(){
        return isUrlValid() && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(contentTitle)
                && !TextUtils.isEmpty(versionName)
                && versionCode != 0
                && !TextUtils.isEmpty(changeLog)
                && buttons != null
                && buttons.size() != 0
                && !TextUtils.isEmpty(packageName)
                && versionCode > 0;
    }

    /**
     * An incremental entry must point at a .patch file and a full entry at a .apk file; for
     * example, increment true with "x.apk" is rejected.
     */
    private boolean isUrlValid() {
        if (increment) {
            return !TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith(".patch");
        } else {
            return !TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith(".apk");
        }
    }
    
    /**
     * Lowercases the text, then scales it by its suffix: "6.2M" gives 6.2×1048576 = 6501171 after
     * truncation, "512k" gives 524288, "300b" gives 300, and "1234" is parsed as a plain integer.
     * Unparseable text yields 0. A value beyond int range, such as "3000m", is clamped to
     * Integer.MAX_VALUE by the cast.
     */
    static int parseSize(String size) {
        int result = 0;
        size = size.toLowerCase();
        try {
            if (size.endsWith("m")) {
                result = (int) (Double.valueOf(size.substring(0, size.length() - 1)) * 1024 * 1024);
            } else if (size.endsWith("k")) {
                result = (int) (Double.valueOf(size.substring(0, size.length() - 1)) * 1024);
            } else if (size.endsWith("b")){
                result = Double.valueOf(size.substring(0, size.length() - 1)).intValue();
            } else {
                result = Integer.valueOf(size);
            }
        } catch (Exception e) {
            // ignore parse error
        }
        return result;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The field order here must match UpdateInfoCreator.createFromParcel exactly. Booleans travel
     * as 1 or 0, and apkSizeValue is not written because the reader recomputes it.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeString(downloadUrl);
        out.writeString(versionName);
        out.writeInt(versionCode);
        out.writeInt(channelPromote ? 1 : 0);
        out.writeString(title);
        out.writeString(contentTitle);
        out.writeString(updateTime);
        out.writeString(changeLog);
        out.writeTypedList(buttons);
        out.writeInt(forceUpdate ? 1 :0);
        out.writeInt(autoUpdate ? 1 : 0);
        out.writeString(packageName);
        out.writeString(apkSize);
        out.writeInt(increment ? 1 : 0);
        out.writeString(incSize);
        out.writeString(apkUrl);
        out.writeString(hashcode);
    }
}
