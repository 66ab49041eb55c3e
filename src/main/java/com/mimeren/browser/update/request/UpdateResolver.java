package com.mimeren.browser.update.request;

import com.mimeren.browser.update.UpdateManager;
import com.mimeren.browser.update.UpdateManagerContext;
import com.mimeren.browser.update.model.UpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the update server's answer: a JSON object holding, under the asked locale, the array of
 * update entries.
 */
public class UpdateResolver {

    /** The valid entries under locale; an answer with none for it gives an empty list. */
    public List<UpdateInfo> parse(InputStream input, String locale) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        JSONObject answer = new JSONObject(out.toString("UTF-8"));
        return UpdateInfo.listFromJson(answer.optJSONArray(locale));
    }

    /**
     * An incremental entry patches its package one version up, so a package's incremental entries,
     * in version order, must run one by one from the installed version up to the newest version
     * listed for that package. Every entry must be valid. A null list is not valid.
     */
    public static boolean isValidIncreUpdateList(List<UpdateInfo> updates) {
        if (updates == null) {
            return false;
        }
        Map<String, List<UpdateInfo>> increments = new HashMap<String, List<UpdateInfo>>();
        Map<String, Integer> newest = new HashMap<String, Integer>();
        for (UpdateInfo info : updates) {
            if (!info.isValid()) {
                return false;
            }
            String pkg = info.getPackageName();
            Integer max = newest.get(pkg);
            if (max == null || info.getVersionCode() > max) {
                newest.put(pkg, info.getVersionCode());
            }
            if (info.isIncrement()) {
                if (!increments.containsKey(pkg)) {
                    increments.put(pkg, new ArrayList<UpdateInfo>());
                }
                increments.get(pkg).add(info);
            }
        }
        UpdateManagerContext context = UpdateManager.getEnvironment().getUpdateManagerContext();
        for (Map.Entry<String, List<UpdateInfo>> entry : increments.entrySet()) {
            List<UpdateInfo> chain = entry.getValue();
            Collections.sort(chain, new Comparator<UpdateInfo>() {
                @Override
                public int compare(UpdateInfo a, UpdateInfo b) {
                    return a.getVersionCode() - b.getVersionCode();
                }
            });
            int version = context.getInstalledVersion(entry.getKey());
            for (UpdateInfo info : chain) {
                if (info.getVersionCode() != version + 1) {
                    return false;
                }
                version = info.getVersionCode();
            }
            if (version != newest.get(entry.getKey())) {
                return false;
            }
        }
        return true;
    }
}
