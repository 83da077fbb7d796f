package com.dalrovex.i18n;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One downloaded set of translations: {"default": bool, "pluralRule", "translations",
 * "languages": {"en-US": entry, "nl": entry, ..}}. Its own translations are the fallback used when
 * it is a default bundle.
 */
class TranslationBundle extends TranslationEntry {

    final boolean isDefault;
    private final Map<String, TranslationEntry> languages = new HashMap<>();

    TranslationBundle(JSONObject json) throws JSONException {
        super(json);
        isDefault = json.optBoolean("default", false);
        JSONObject langs = json.optJSONObject("languages");
        if (langs != null) {
            for (Iterator<String> it = langs.keys(); it.hasNext(); ) {
                String lang = it.next();
                languages.put(normalize(lang), new TranslationEntry(langs.getJSONObject(lang)));
            }
        }
    }

    private static String normalize(String lang) {
        return lang.replace('_', '-').toLowerCase(Locale.ENGLISH);
    }

    /**
     * Matches the full tag first ("en_US" and "en-US" are the same), then the language alone.
     */
    TranslationEntry entryForLanguage(String lang) {
        if (lang == null) {
            return null;
        }
        String key = normalize(lang);
        TranslationEntry entry = languages.get(key);
        if (entry == null && key.contains("-")) {
            entry = languages.get(key.substring(0, key.indexOf('-')));
        }
        return entry;
    }
}
