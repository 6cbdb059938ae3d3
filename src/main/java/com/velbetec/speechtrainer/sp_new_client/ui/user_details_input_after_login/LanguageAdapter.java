/*
 * Builds the spinner labels from language tags, keeping their order so position i stands for tag
 * i. A null tag becomes the "choose language" prompt. Every other tag becomes its language's name
 * written in that same language, with the first letter capitalised.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.user_details_input_after_login;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velbetec.speechtrainer.sp_new_client.R;

import java.util.Locale;

/**
 * The language spinner's items: each language in its own words; no language is the prompt.
 */
public class LanguageAdapter extends ArrayAdapter<String> {

    public LanguageAdapter(Context context, String[] languages) {
        super(context, android.R.layout.simple_spinner_item, labels(context, languages));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private static String[] labels(Context context, String[] languages) {
        String[] labels = new String[languages.length];
        for (int i = 0; i < languages.length; i++) {
            if (languages[i] == null) {
                labels[i] = context.getString(R.string.user_details_choose_language);
            } else {
                Locale locale = Locale.forLanguageTag(languages[i]);
                // The locale is both the language named and the language to name it in, so for
                // example "de" is named in German.
                String name = locale.getDisplayLanguage(locale);
                labels[i] = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
            }
        }
        return labels;
    }
}
