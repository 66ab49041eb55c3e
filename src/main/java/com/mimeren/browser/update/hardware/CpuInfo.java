/*
 * Reads the value after the colon on the first line of /proc/cpuinfo and keeps it in a static
 * cache, so only the first getHardware call reads the file. When the read fails or the line does
 * not parse, the cached value is "unknown".
 */
package com.mimeren.browser.update.hardware;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfo {
    private static String cachedHardware;
    
    public static String getHardware() {
        if (TextUtils.isEmpty(cachedHardware)) {
            cachedHardware = readCpuInfo();
        }
        return cachedHardware;
    }

    private static String readCpuInfo() {
        String info = "unknown";
        FileReader fileReader = null;
        BufferedReader bufferReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferReader = new BufferedReader(fileReader, 1024);
            String line = bufferReader.readLine();
            bufferReader.close();
            fileReader.close();
            if (!TextUtils.isEmpty(line)) {
                // Splits on the first colon followed by whitespace, so a line such as "Processor :
                // ARMv7" yields "ARMv7"; a line without that separator leaves the "unknown"
                // default.
                String[] s = line.split(":\\s+", 2);
                if (s != null && s.length == 2) {
                    if (!TextUtils.isEmpty(s[1])) {
                        info = s[1].trim();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return info;
    }

}
