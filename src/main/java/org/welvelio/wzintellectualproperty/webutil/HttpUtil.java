/*
 * Performs one blocking HTTP GET and returns the whole body as a single string. Lines are appended
 * without separators because readLine strips line terminators. Any failure is printed and yields
 * null, including a bad URL, a connection error, or an error status where getInputStream throws.
 * Callers must run it off the Android main thread and handle a null result.
 */
package org.welvelio.wzintellectualproperty.webutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public String executeHttpGet(String urlPath) {
        String response = null;
        HttpURLConnection urlConnetion = null;
        InputStreamReader inStream = null;

        try {
            urlConnetion = (HttpURLConnection) new URL(urlPath).openConnection();
            // Decodes with the platform default charset, because no encoding is given.
            inStream = new InputStreamReader(urlConnetion.getInputStream());
            BufferedReader buffer = new BufferedReader(inStream);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            while ((line = buffer.readLine()) != null) {
                strBuffer.append(line);
            }

            response = strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; each step is null-checked because the exception
            // may come before the connection or stream exists.
            if (urlConnetion != null) {
                urlConnetion.disconnect();
            }

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }
}
