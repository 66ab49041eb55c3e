/*
 * Rebuilds an UpdateInfo from a Parcel by reading values in the exact order
 * UpdateInfo.writeToParcel writes them. Any change to one side must be mirrored on the other, or
 * every later field is misread.
 */
package com.mimeren.browser.update.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class UpdateInfoCreator implements Parcelable.Creator<UpdateInfo> {
    @Override
    public UpdateInfo[] newArray(int size) {
        return new UpdateInfo[size];
    }

    @Override
    public UpdateInfo createFromParcel(Parcel in) {
        // the stored type is skipped
        in.readString();
        // Because the stored type is skipped, this object keeps its default "dolphin".
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.downloadUrl = in.readString();
        updateInfo.versionName = in.readString();
        updateInfo.versionCode = in.readInt();
        updateInfo.channelPromote = in.readInt() == 1;
        updateInfo.title = in.readString();
        updateInfo.contentTitle = in.readString();
        updateInfo.updateTime = in.readString();
        updateInfo.changeLog = in.readString();
        // readTypedList fills an existing list, so one is created first.
        updateInfo.buttons = new ArrayList<DialogButton>();
        in.readTypedList(updateInfo.buttons, DialogButton.CREATOR);
        updateInfo.forceUpdate = in.readInt() == 1;
        updateInfo.autoUpdate = in.readInt() == 1;
        updateInfo.packageName = in.readString();
        updateInfo.apkSize = in.readString();
        // apkSizeValue is not parceled and is derived again from the size text.
        updateInfo.apkSizeValue = UpdateInfo.parseSize(updateInfo.apkSize);
        updateInfo.increment = in.readInt() == 1;
        updateInfo.incSize = in.readString();
        updateInfo.apkUrl = in.readString();
        updateInfo.hashcode = in.readString();
        return updateInfo;
    }
}
