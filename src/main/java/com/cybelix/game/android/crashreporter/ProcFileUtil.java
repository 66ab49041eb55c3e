/*
 * Reads the real user id of a process from the status file in the given directory. getUid scans
 * for the line whose key before the colon is exactly "Uid" and parses the first tab-separated
 * number after it. It returns UNKNOWN_UID when the file is absent or unreadable, has no such line,
 * or fails to parse.
 */
package com.cybelix.game.android.crashreporter;

import com.cybelix.game.android.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class ProcFileUtil {

    /**
     * Returned whenever no user id could be read from the status file.
     */
    public static final int UNKNOWN_UID = -1;

    /**
     * pidRoot is a per-process directory whose "status" file is read line by line, stopping at the
     * first matching Uid line.
     */
    public static int getUid(File pidRoot) {
        int result = UNKNOWN_UID;

        File statusFile = new File(pidRoot, "status");
        if (statusFile.exists()) {
            if (statusFile.canRead()) {
                InputStream is = null;
                Reader inputStreamReader = null;
                BufferedReader bi = null;

                try {

                    is = new FileInputStream(statusFile);
                    inputStreamReader = new InputStreamReader(is, "utf-8");
                    bi = new BufferedReader(inputStreamReader);
                    String line;
                    while ((line = bi.readLine()) != null) {
                        // The contains test only pre-filters lines; the exact key check below
                        // rejects lines where "Uid" appears as part of some other text.
                        if (line.contains("Uid")) {
                            String[] fields = line.split(":");
                            // A line with more than one colon splits into more than two parts and
                            // is skipped.
                            if (fields != null && fields.length == 2) {
                                String uidKey = fields[0];
                                String uidInfos = fields[1];
                                if (uidKey != null && uidKey.equals("Uid")) {
                                    // The value part looks like "\t1000\t1000\t1000\t1000" (real,
                                    // effective, saved and filesystem ids). After trimming, the
                                    // first field is the real id, so "1000" becomes 1000.
                                    String[] uidValues = uidInfos.trim().split("\t");
                                    if (uidValues != null && uidValues.length > 0) {
                                        // A non-numeric field throws NumberFormatException, which
                                        // the catch below logs, leaving the result at UNKNOWN_UID.
                                        result = Integer.valueOf(uidValues[0]);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(e);
                } finally {
                    // Each stream is closed on its own and close failures are swallowed, so
                    // cleanup never replaces the result or an earlier exception.
                    if (bi != null) {
                        try {
                            bi.close();
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }

                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }

                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }

                }
            }

        }

        return result;
    }

}
