/*
 * Reads text assets once and serves later requests for the same path from an in-memory list of
 * path and content pairs held by one shared instance. Plain files are decoded as UTF-8 with line
 * feeds removed. Encrypted files are decrypted through EncodeManager with a key and salt chosen by
 * the EncodeKey entry, and when that fails for the profiles file the unencrypted default profiles
 * file is loaded instead. Results are cached even when they are null.
 */
package com.obmeren.obd.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.obmeren.obd.util.encode.EncodeKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


public class FileReader {
    private static FileReader instance;
    /**
     * Pairs of asset path and loaded content, searched linearly; entries are only added, never
     * removed, so loaded content stays as long as the instance does.
     */
    private List<Pair<String, String>> content;

    private FileReader() {
        content = new ArrayList<>();
    }

    /**
     * Searches for already loaded file specified by his path
     *
     * @param path - specified path to file
     * @return index of the loaded file
     */
    private int checkReadFile(String path) {
        // Returns the index of the first pair whose path matches, or -1 when the path was never
        // loaded.
        for (Pair<String, String> data : content) {
            if (data.first.equals(path))
                return content.indexOf(data);
        }
        return -1;
    }

    /**
     * Creates the shared instance on the first call; every later caller shares the same cache.
     */
    public static FileReader getInstance() {
        if (instance == null) {
            instance = new FileReader();
        }
        return instance;
    }

    /**
     * Reading of raw file from the assets.
     *
     * @param context  - context
     * @param filePath - path to file
     * @return - bytes info of file
     */
    private byte[] readByteFromFile(Context context, String filePath) {
        try {
            InputStream inputStream = context.getAssets().open(filePath);
            // The buffer is sized from available(); any failure, including a missing asset, yields
            // null instead of an exception.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reading file from the assets folder.
     *
     * @param context  - context
     * @param filePath - path to file
     * @return - string content
     */
    private String readFile(Context context, String filePath) {
        String json = null;
        try {
            InputStream inputStream = context.getAssets().open(filePath);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
            // Only line feeds are removed, so carriage returns from CRLF files stay in the string;
            // on any exception null is returned.
            json = json.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Load default file stored locally in apk
     *
     * @param context   - context
     * @param filePath - path to file
     * @return content that was read
     */
    private String reloadDefaultFile(Context context, String filePath) {
        String json = null;
        try {
            byte[] bytes = readByteFromFile(context, filePath);
            // Null bytes mean the asset could not be read, which leaves the result null.
            if (bytes != null) {
                json = new String(bytes, "UTF-8");
                json = json.replaceAll("\n", "");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Unzipping file with specified input stream
     *
     * @param inputStream - specified stream
     * @return decoded content
     * @throws IOException
     */
    private String unzipInputStream(InputStream inputStream) throws IOException {
        // Bytes of every zip entry are appended to one output stream and the whole is decoded as a
        // single UTF-8 string; the read buffer is sized from the stream's available() at the
        // start, and IOExceptions are rethrown unchanged.
        try {
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
            BufferedOutputStream fos;
            ZipEntry ze = zis.getNextEntry();
            int buffer = inputStream.available();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            while (ze != null) {
                byte[] data = new byte[buffer];
                int count;
                fos = new BufferedOutputStream(byteArrayOutputStream);
                while ((count = zis.read(data)) != -1) {
                    fos.write(data, 0, count);
                }
                fos.flush();
                fos.close();
                ze = zis.getNextEntry();
            }
            zis.close();
            return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw e;
        }
    }

    private void writeFileReaderLogs(String path, String error){
        String title = "Android version: " + Build.VERSION.SDK_INT;
        Bundle log = new Bundle();
        String message = "Path: " + path + ". " + error;
        log.putString(title, message);
    }

    /**
     * Load encrypted file from asset
     *
     * @param context  - context
     * @param path     - path to file
     * @param keyEntry - key that used for decryption
     * @return decoded content
     */
    public String loadEncryptJSONFromAsset(Context context, String path, EncodeKey keyEntry) {
        String json = null;
        // A cached entry, including a cached null, is returned at once without decrypting again.
        int index = checkReadFile(path);

        if (index >= 0)
            return content.get(index).second;

        try {
            EncodeManager encodeManager = new EncodeManager();

            // The key bytes are derived from the key string and salt that EncodeManager gives for
            // keyEntry, then used to decrypt the raw asset bytes.
            byte[] secretKey = encodeManager.
                    generateKey(
                            encodeManager.getKey(keyEntry).toCharArray(),
                            encodeManager.getSalt(keyEntry).getBytes());

            json = encodeManager.decodeFile(secretKey, readByteFromFile(context, path));
            // If decodeFile returns null, this call throws NullPointerException, which the last
            // catch clause handles like any other failure.
            json = json.replaceAll("\n", "");
        } catch (IOException e) {
            writeFileReaderLogs(path, e.getClass().getName() + ". " + e.getMessage());
            // Only the profiles file has a fallback: path is switched to the default profiles
            // file, which is read as plain text; for any other path json stays null.
            if (path.equals(JsonFileManager.getProfilesFilePath())) {
                path = JsonFileManager.getProfilesDefaultFilePath();
                json = reloadDefaultFile(context, path);
            } else
                e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            writeFileReaderLogs(path, e.getClass().getName() + ". " + e.getMessage());
            if (path.equals(JsonFileManager.getProfilesFilePath())) {
                path = JsonFileManager.getProfilesDefaultFilePath();
                json = reloadDefaultFile(context, path);
            } else
                e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            writeFileReaderLogs(path, e.getClass().getName() + ". " + e.getMessage());
            if (path.equals(JsonFileManager.getProfilesFilePath())) {
                path = JsonFileManager.getProfilesDefaultFilePath();
                json = reloadDefaultFile(context, path);
            } else
                e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            writeFileReaderLogs(path, "UnsatisfiedLinkError. " + e.getMessage());
            if (path.equals(JsonFileManager.getProfilesFilePath())) {
                path = JsonFileManager.getProfilesDefaultFilePath();
                json = reloadDefaultFile(context, path);
            }
        } catch (Exception e) {
            writeFileReaderLogs(path, e.getClass().getName() + ". " + e.getMessage());
            if (path.equals(JsonFileManager.getProfilesFilePath())) {
                path = JsonFileManager.getProfilesDefaultFilePath();
                json = reloadDefaultFile(context, path);
            } else
                e.printStackTrace();
        } finally {
            // Cached under the default file path when the fallback was loaded
            content.add(new Pair<>(path, json));
        }

        return json;
    }

    /**
     * Load content from file.
     *
     * @param context - context.
     * @param path    - path to file.
     * @return - string content.
     */
    public String loadJSONFromAsset(Context context, String path) {
        int index = checkReadFile(path);
        if (index >= 0)
            return content.get(index).second;

        String json = null;
        try {
            json = readFile(context, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null content from a failed read is cached too, so later calls for that path return null
        // without reading the asset again.
        content.add(new Pair<>(path, json));

        return json;
    }
}
