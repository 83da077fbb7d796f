/*
 * Helpers that estimate beacon distance from signal strength and read a stream or file fully into
 * a UTF-8 string.
 */
package com.dalrovex.utils;

import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    private static final Logger logger = LoggerFactory.getLogger(Utils.class);

    public static float calculateDistance(int txPower, float rssi) {
        // An RSSI of exactly zero returns the sentinel -1 instead of a distance.
        if (rssi == 0.0f) {
            return -1.0f;
        }

        // Below a ratio of 1 the result is ratio^10; otherwise a power fit is used, so rssi -59
        // with txPower -59 gives ratio 1 and 0.89976 + 0.111 ≈ 1.011.
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return (float) Math.pow(ratio, 10);
        }
        return (float) (Math.pow(ratio, 7.7095) * 0.89976 + 0.111);
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int length = 0;
        // Reads 1024-byte chunks until read returns 0 or -1; the caller keeps ownership of the
        // stream and closes it.
        while ((length = is.read(buffer)) > 0) {
            baos.write(buffer, 0, length);
        }
        return baos.toString("UTF-8");
    }

    public static String getStringFromFile(File file) throws IOException {
        FileInputStream fin = new FileInputStream(file);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    public static String getStringFromFile(String filename) throws IOException {
        return getStringFromFile(new File(filename));
    }
}
