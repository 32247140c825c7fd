package com.bradezo.wallpaperhd;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the wallpaper sheet, served as JSON: {"Sheet1": [row, ...]}, each row holding every
 * column of the sheet.
 */
public class JSONParser {

    private static final String TAG = "MyTag";

    /**
     * Where the sheet is served. It points at the sheet stand-in on this machine (stubs/sheet);
     * tests point it at their own server.
     */
    public static String SHEET_URL = "http://localhost:8765/sheet";

    /**
     * The sheet, or null when it can't be fetched or read.
     */
    public static JSONObject getDataFromWeb() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SHEET_URL).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "getDataFromWeb: HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) > 0) {
                    body.write(buffer, 0, count);
                }
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.d(TAG, "getDataFromWeb: " + e.getMessage());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
