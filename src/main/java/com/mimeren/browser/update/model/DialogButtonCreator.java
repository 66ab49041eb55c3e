/*
 * Rebuilds a DialogButton from a Parcel by reading text, then url, then action, so whatever writes
 * a button must write those three values in that same order.
 */
package com.mimeren.browser.update.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DialogButtonCreator implements Parcelable.Creator<DialogButton> {
    @Override
    public DialogButton createFromParcel(Parcel source) {
        DialogButton btnInfo = new DialogButton();
        btnInfo.text = source.readString();
        btnInfo.url = source.readString();
        btnInfo.action = source.readInt();
        return btnInfo;
    }

    @Override
    public DialogButton[] newArray(int size) {
        return new DialogButton[size];
    }
}
