/*
 * Builds parallel arrays from the localisation string array: the keys, a Locale per key, and each
 * language's name in its own language, so one index links a key to its displayed name.
 */
package com.obmeren.obd.model.languages;

import android.content.Context;

import com.obmeren.obd.R;

import java.util.Locale;

public class Languages {

    private String[] languagesNames;

    private String[] languagesKeys;

    private Locale[] localeList;

    public Languages(Context context) {
        languagesKeys = context.getResources().getStringArray(R.array.localisation);
        localeList = new Locale[languagesKeys.length];
        languagesNames = new String[languagesKeys.length];

        for (int i = 0; i < languagesKeys.length; i++) {
            localeList[i] = new Locale(languagesKeys[i]);
            // Key "de", for example, yields "Deutsch" whatever the device language.
            languagesNames[i] = localeList[i].getDisplayLanguage(localeList[i]);
        }
    }

    public String getLanguageKeyByPosition(int position) {
        return languagesKeys[position];
    }

    public int getLanguagePosition(String key) {
        for (int i = 0; i < languagesKeys.length; i++) {
            if (key.equals(languagesKeys[i])) {
                return i;
            }
        }

        // No match falls back to the first entry.
        return 0;
    }

    public String[] getLanguagesNames() {
        return languagesNames;
    }
}
