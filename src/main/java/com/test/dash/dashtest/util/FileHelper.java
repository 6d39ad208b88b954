/*
 * Reads JSON patterns from app-private files or from assets, and writes patterns to app-private
 * files. Failures are reported with short toasts and a null result rather than exceptions. The one
 * exception is a missing private file, which throws FileNotFoundException when the FileReader is
 * opened.
 */
package com.test.dash.dashtest.util;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class FileHelper {

    /**
     * Lines are joined without separators, which JSON parsing tolerates. Any read or parse error
     * shows a toast and returns null.
     */
    private JSONObject getPatternFromFile(Context context, BufferedReader reader) {

        try {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Toast.makeText(context, "File can't be read", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getPatternFromFile(Context context, String fileName) throws FileNotFoundException {
        // Resolves the name inside the app's private files directory.
        File file = context.getFileStreamPath(fileName);

        BufferedReader reader = new BufferedReader(new FileReader(file));

        JSONObject pattern = getPatternFromFile(context, reader);

        return pattern;
    }

    public JSONObject getTemplateFromAssets(Context context, String fileDirectory, String fileName) {
        // The extension is appended here, so callers pass the bare name.
        fileName = fileName.concat(".json");
        InputStream is;
        JSONObject pattern;
        try {
            is = context.getAssets().open(fileDirectory + "/" + fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            pattern = getPatternFromFile(context, reader);

        } catch (IOException e) {
            Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
            pattern = null;
        }

        return pattern;
    }

    /**
     * MODE_PRIVATE replaces any existing content of the file. A null pattern fails inside the try
     * block and is reported as not saved.
     */
    public void savePatternToFile(Context context, String fileName, JSONObject pattern) {
        String message = "";
        try {

            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(pattern.toString().getBytes());
            outputStream.close();

            message = "Data was saved";
        } catch (Exception e) {
            message = "Data was NOT saved";
            e.printStackTrace();
        } finally {
            if (!message.isEmpty()) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
