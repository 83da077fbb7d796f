package com.dalrovex.i18n;

import org.json.JSONObject;

/**
 * The translations of one language: {"pluralRule": n, "translations": {key: text or [plural forms]}}.
 * The plural rule numbers are those of MovinI18N.translate; 1 (one and other form) when absent.
 */
class TranslationEntry {

    private final int pluralRule;
    private final JSONObject translations;

    TranslationEntry(JSONObject json) {
        pluralRule = json.optInt("pluralRule", 1);
        JSONObject t = json.optJSONObject("translations");
        translations = t != null ? t : new JSONObject();
    }

    /**
     * A String, a JSONArray of plural forms, or null when the key is not translated here.
     */
    Object getValue(String key) {
        return translations.opt(key);
    }

    int getPluralRule() {
        return pluralRule;
    }
}
