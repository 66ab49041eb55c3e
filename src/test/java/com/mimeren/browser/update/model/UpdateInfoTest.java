/*
 * Checks UpdateInfo on entries from UpdateTest.entry, edited by plain string replacement. It
 * covers JSON and Parcel round trips, fromJson defaults and errors, how listFromJson filters
 * entries, the isValid rules, and parseSize's units and limits.
 */
package com.mimeren.browser.update.model;

import static com.mimeren.browser.update.UpdateTest.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoTest {
    private static final String BUTTON_URL = "{\"text\":\"Site\",\"url\":\"http://example.com/\",\"action\":2}";

    private static UpdateInfo info(String json) throws JSONException {
        return UpdateInfo.fromJson(new JSONObject(json));
    }

    @Test
    public void jsonAndParcelRoundTripsKeepEveryField() throws Exception {
        // Puts a third button with a URL and action 2 at the front of the list, and adds is_force,
        // apk_size "1.5M" and type "x" before the increment field.
        UpdateInfo info = info(entry("p", 7, false).replace("{\"text\":\"Update\"", BUTTON_URL + ",{\"text\":\"Update\"")
                .replace("\"increment\"", "\"is_force\":true,\"apk_size\":\"1.5M\",\"type\":\"x\",\"increment\""));
        String json = info.toJson().toString();
        // Serialising, parsing and serialising again gives identical text, so toJson writes
        // everything fromJson reads.
        assertEquals(json, info(json).toJson().toString());
        // The written type is "dolphin" even though the input said "x".
        assertEquals("dolphin", info.toJson().getString("type"));
        assertTrue(info.isForceUpdate());
        // 1.5 × 1024 × 1024 = 1572864; the size string is parsed when the entry is read.
        assertEquals(1572864, info.apkSizeValue);

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading, or createFromParcel would start
        // past the written data.
        parcel.setDataPosition(0);
        UpdateInfo copy = UpdateInfo.CREATOR.createFromParcel(parcel);
        assertEquals(json, copy.toJson().toString());
        assertEquals(1572864, copy.apkSizeValue);
        DialogButton site = copy.getButtons().get(0);
        assertEquals("Site", site.getText());
        assertEquals("http://example.com/", site.getUrl());
        assertEquals(DialogButton.ACTION_OPEN_URL, site.getAction());
    }

    @Test
    public void fromJsonDefaultsAndListFromJsonDropsInvalidEntries() throws Exception {
        // Only "button" is required; with it present, is_auto defaults to true and version_code to
        // 0.
        UpdateInfo bare = info("{\"button\":[]}");
        assertTrue(bare.toJson().getBoolean("is_auto"));
        assertEquals(0, bare.getVersionCode());
        try {
            info("{\"title\":\"no buttons\"}");
            fail();
        } catch (JSONException expected) {
        }
        // Feeds in four items: a valid a, the bare number 3, b with an empty change_log, and a
        // valid patch entry c. The non-object item and the invalid b are skipped without throwing,
        // and the order of the rest is kept.
        List<UpdateInfo> list = UpdateInfo.listFromJson(new JSONArray("[" + entry("a", 2, false) + ",3,"
                + entry("b", 2, false).replace("\"Faster\"", "\"\"") + "," + entry("c", 2, true) + "]"));
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).getPackageName());
        assertEquals("c", list.get(1).getPackageName());
    }

    @Test
    public void isValidNeedsTheUrlOfItsKindTextsButtonsAndAPositiveVersion() throws Exception {
        assertTrue(info(entry("p", 2, false)).isValid());
        assertTrue(info(entry("p", 2, true)).isValid());
        // A patch entry needs a .patch URL and a full entry a .apk URL; the comparison is
        // case-sensitive, as the .APK case shows.
        assertFalse(info(entry("p", 2, true).replace(".patch", ".apk")).isValid());
        assertFalse(info(entry("p", 2, false).replace(".apk", ".APK")).isValid());
        assertFalse(info(entry("p", -2, false)).isValid());
        assertFalse(info(entry("p", 2, false).replace("\"title\"", "\"x\"")).isValid());
        assertFalse(info(entry("p", 2, false).replace("\"package\":\"p\"", "\"package\":\"\"")).isValid());
        // The regex empties the button array, and an entry without buttons is invalid.
        assertFalse(info(entry("p", 2, false).replaceAll("\\[\\{.*\\}\\]", "[]")).isValid());
    }

    @Test
    public void parseSizeReadsMegabytesKilobytesBytesAndPlainNumbers() {
        // 6.2 × 1048576 = 6501171.2, truncated to 6501171.
        assertEquals(6501171, UpdateInfo.parseSize("6.2M"));
        // Units may be lower case: 10 × 1024 = 10240.
        assertEquals(10240, UpdateInfo.parseSize("10k"));
        assertEquals(512, UpdateInfo.parseSize("512b"));
        assertEquals(100, UpdateInfo.parseSize("100"));
        // Text that does not parse gives 0 instead of an exception.
        assertEquals(0, UpdateInfo.parseSize("big"));
        // 3000 × 1048576 = 3145728000 is larger than an int, so the result is clamped to
        // Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, UpdateInfo.parseSize("3000m"));
    }
}
