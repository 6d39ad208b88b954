/*
 * Appends command logs to the private app file obd_logs.txt, encoding each entry as
 * space-separated hex bytes wrapped in Base64. Once the file grows past 8 MB, lines are cut from
 * its start. setWriteCmdLog switches writing on or off for the whole process, and deleteLogFile
 * removes the file. All state is static, so every caller shares it.
 */
package com.obmeren.obd.obdcommands.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class CmdLogger {
    @SuppressWarnings("unused")
    private static final String TAG = "CmdLogger";
    public static final String LOG_FILE_NAME = "obd_logs.txt";
    /**
     * Read by log before each write, so turning it off stops all later entries.
     */
    private static boolean isWriteCmdLog = true;

    /**
     * A bare carriage return that closes each entry and each line written back by trimLogFile.
     */
    public static final String NEW_LINE = "\r";
    private static final long MAX_FILE_SIZE = 8 * 1024 * 1024; // 8MB

    /**
     * Returns false when the file could not be removed, including when it does not exist.
     */
    public static boolean deleteLogFile(Context context) {
        File dataDir = new File(context.getFilesDir(), LOG_FILE_NAME);
        return dataDir.delete();
    }

    public static void log(Context context, String content) {
        if (context == null || !isWriteCmdLog) {
            return;
        }
        content = prepareLogs(content);
        try {
            // Opened in append mode, so each call adds to the end of the existing file.
            FileOutputStream fos = context.openFileOutput(LOG_FILE_NAME, Context.MODE_PRIVATE | Context.MODE_APPEND);
            fos.write(content.getBytes());
            // The channel size is read after the write, so it includes the entry just added.
            long fileSize = fos.getChannel().size();
            fos.close();

            if (fileSize > MAX_FILE_SIZE) {
                trimLogFile(context);
            }

        } catch (Exception e) {
            // Any failure is printed and swallowed; the caller never sees it.
            e.printStackTrace();
        }
    }

    private static String prepareLogs(String content) {
        // Splits on all three line-ending styles, then joins the pieces with a " > " prefix each
        // and no separator between them.
        String[] lines = content.split("\r\n|\r|\n");
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            log.append(" > ").append(lines[i]);
        }
        log.append(NEW_LINE).append(NEW_LINE);

        // Example: content "AT" becomes " > AT" plus two carriage returns, whose ASCII bytes give
        // "20 3E 20 41 54 0D 0D " in the loop below.
        final byte[] bytes = log.toString().getBytes(StandardCharsets.US_ASCII);
        final StringBuilder bytesString = new StringBuilder();
        for (byte aByte : bytes) {
            bytesString.append(String.format("%02X ", aByte));
        }

        // Base64.DEFAULT wraps its output into lines and ends with a line break, so one entry can
        // take several lines in the file.
        return Base64.encodeToString(bytesString.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static void setWriteCmdLog(boolean writeCmdLog) {
        isWriteCmdLog = writeCmdLog;
    }

    /**
     * Delete 10 percent in the beginning of a log-file
     *
     * @param context - context
     */
    private static void trimLogFile(Context context) {
        try {
            Log.d("CmdLogger", "Trim log-file");

            // The whole file is loaded into memory before any line is dropped.
            List<String> dataLog = new LinkedList<>();
            BufferedReader fReader = new BufferedReader(new InputStreamReader(
                    context.openFileInput(LOG_FILE_NAME), StandardCharsets.UTF_8));

            int lines = 0;
            long t0 = System.currentTimeMillis();
            String lineStr = fReader.readLine();
            while (lineStr != null) {
                dataLog.add(lineStr);
                lineStr = fReader.readLine();
                lines++;
            }
            fReader.close();

            // The bound is recomputed as lines are removed; with 100 lines this drops the first
            // 10.
            for (int idx = 0; idx < dataLog.size() * 0.1; idx++) {
                dataLog.remove(0);
            }

            File dataDir = new File(context.getFilesDir(), LOG_FILE_NAME);
            // The old file is deleted and a new one is written, rather than truncating it in
            // place.
            dataDir.delete();

            // Mode 0 is MODE_PRIVATE without append, so the file is rewritten from the start.
            BufferedWriter fWriter = new BufferedWriter(new OutputStreamWriter(
                    context.openFileOutput(LOG_FILE_NAME, 0), StandardCharsets.UTF_8));
            for (String line : dataLog) {
                fWriter.write(line + NEW_LINE);
            }
            fWriter.flush();
            fWriter.close();

            Log.d("CmdLogger", "lines=" + lines + " ;time=" + (System.currentTimeMillis() - t0));
        } catch (IOException e) {
            Log.e("CmdLogger", e.getMessage());
        }
    }
}
