package com.dalrovex.i18n;

import android.util.Log;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.UrlFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Returned by MovinSDK
 *
 * Helper instance to translate strings used by the Movin SDK.
 *
 * The active language defaults to the device locale, or en-US if none is available.
 *
 * Calling downloadMapTranslations triggers async download and load of translations for the map provided.
 * To wait for the data to load see the SuccessListener callback.
 *
 * translate() supports plural form which require a list of parameters to work.
 * Any string which have a singular vs one or more form are represented as arrays of stings in the translation file.
 * The order of the strings in the array is important for the plural forms to be translated correctly.
 */
public class MovinI18N implements APIRequestDelegate {

    private final class PendingRequest {
        public List<SuccessListener> listeners = new ArrayList<>();
        public boolean loaded = false;
        public String key;
    }

    private static final Logger logger = LoggerFactory.getLogger(MovinI18N.class);

    private final Object lock = new Object();

    private APIRequest apiRequest = new APIRequest(64, this);
    private List<TranslationBundle> bundles = new ArrayList<>();
    private HashMap<String, PendingRequest> pendingRequests = new HashMap<>();

    private List<TranslationBundle> defaultBundles = new ArrayList<>();
    private List<TranslationEntry> matchedEntries;
    private String activeLanguage;

    public MovinI18N() {
        // Locale.toString uses an underscore form such as "en_US".
        activeLanguage = Locale.getDefault().toString();
        if(activeLanguage == null) {
            activeLanguage = "en-US";
        }
    }

    private static String formatPlaceholders(String template, List<Object> parameters) {
        // Go through the template char by char and look for %n
        template = template + " ";
        // state is 0 outside a placeholder and 1 after a '%'. The space appended above makes sure
        // a placeholder at the very end, e.g. "total %1", is still substituted; it is cut off
        // again on return.
        int state = 0;
        String placeholderIdx = "";
        String outputString = "";
        for(char c : template.toCharArray()) {
            if(c == '%') {
                if(state == 0) {
                    state = 1;
                    placeholderIdx = "";
                } else {
                    state = 0;
                    // A doubled percent is copied as two characters, not collapsed: "50%%" stays
                    // "50%%".
                    outputString += "%%";
                }
                continue;
            }
            if(state != 0 && Character.isDigit(c)) {
                placeholderIdx += c;
                continue;
            }

            if(state != 0 && !Character.isDigit(c)) {
                // parse placeholderIdx as integer
                int pIdx = placeholderIdx.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(placeholderIdx) - 1; // Make 1 index into 0 index
                // The index is 1-based: "%1 of %2" with ["A", "B"] gives "A of B". An index past
                // the list, e.g. %3 with two parameters, is kept literally as "%3". A null
                // parameter adds nothing.
                if(parameters != null && pIdx < parameters.size()) {
                    Object param = parameters.get(pIdx);
                    if(param != null) {
                        outputString += param;
                    }
                } else {
                    // Placeholder was not found we expected to go from 1
                    outputString += "%"+placeholderIdx;
                }
                state = 0;
            }
            // The character that ended the digits is still copied, so "%1," keeps its comma.
            outputString += c;
        }
        // remove trailing space
        return outputString.substring(0, outputString.length()-1);
    }


    /**
     * Rebuilt from every loaded bundle in load order. That order decides which bundle wins in
     * translate when several contain the same key.
     */
    private void selectBundles(String lang) {
        matchedEntries = new ArrayList<>();
        for(TranslationBundle bundle : bundles) {
            TranslationEntry entry = bundle.entryForLanguage(lang);
            if(entry != null) {
                matchedEntries.add(entry);
            }
        }
    }

    private void loadTranslations(String url, SuccessListener listener) {
            // Requests are keyed by URL. A repeat call starts no second download unless the first
            // failed; it either reports success at once or waits on the first request.
            PendingRequest requestWrapper;
            boolean success = false;
            // Concurrent modification exception on listeners otherwise. The lookup shares the lock
            // with the removal of a failed request, so no listener joins a request already dropped.
            synchronized (this.lock) {
                requestWrapper = this.pendingRequests.get(url);
                if (requestWrapper != null && listener != null) {
                    if (requestWrapper.loaded) {
                        success = true;
                    } else {
                        requestWrapper.listeners.add(listener);
                    }
                }
            }
            if (requestWrapper != null) {
                // The listener is called outside the lock so its callback cannot block other
                // threads on it.
                if (success) {
                    // Already loaded, notify the listener
                    listener.onResult(true, null);
                }
                return;
            }
            // Wrap and mark the request as in progress
            PendingRequest pending = new PendingRequest();
            pending.key = url;
            if (listener != null) {
                pending.listeners.add(listener);
            }
            // The entry is registered before the download starts, so calls made while it runs join
            // it. A failed download removes it, so a later call downloads again.
            synchronized (this.lock) {
                this.pendingRequests.put(url, pending);
            }

            // Fetch the data
            String relativePath = FileNameFactory.getInstance().getTranslationsPath(url);
        // pending comes back as the state argument of receivedResponse or receivedException.
        apiRequest.request(url, relativePath, pending);
    }


    /**
     * Downloads the translations for the provided map.
     *
     * The translations will be available when listener.onResult has been called.
     *
     * @param map
     * @param listener
     */
    public void downloadMapTranslations(MovinMap map, SuccessListener listener) {
        // With no map there is no URL to build, so the failure is reported through the listener.
        if(map == null) {
            listener.onResult(false, new NullPointerException("No map given"));
            return;
        }
        String url = UrlFactory.getTranslationsForMap(map);
        loadTranslations(url, listener);
    }

    /**
     * Download routing related translations
     * @param listener
     */
    public void downloadRoutingTranslations(SuccessListener listener) {
        String url = UrlFactory.getTranslationsRouting();
        loadTranslations(url, listener);
    }

    /**
     *
     * @return the active language identifier e.g. en-US
     */
    public String getActiveLanguage() {
        return activeLanguage;
    }

    @Override
    public void receivedException(APIRequestException error, APIRequest request, Object state) {
        // state is the PendingRequest that loadTranslations passed to apiRequest.
        PendingRequest req = (PendingRequest)state;

        List<SuccessListener> listeners;

        synchronized (this.lock) {
            // The snapshot lets callbacks run without holding the lock while other threads add
            // listeners.
            listeners = new ArrayList<>(req.listeners);
            this.pendingRequests.remove(req.key);
        }

        for(SuccessListener listener : listeners) {
            listener.onResult(false, error);
        }
    }

    @Override
    public boolean receivedResponse(Object response, boolean isCached, APIRequest request, Object state) {
        PendingRequest req = (PendingRequest)state;

        try {

            synchronized (this.lock) {
                // The response must be a JSONArray of bundle objects. Any other type or a
                // malformed bundle throws into the catch below. Bundles added before the failing
                // element stay in the lists.
                JSONArray selected = (JSONArray) response;
                for(int i = 0; i < selected.length(); i++) {
                    JSONObject bundleData = selected.getJSONObject(i);
                    TranslationBundle bundle = new TranslationBundle(bundleData);
                    // Default bundles are also added to bundles, so they can match by language as
                    // well as serve as the fallback.
                    if(bundle.isDefault) {
                        this.defaultBundles.add(bundle);
                    }
                    this.bundles.add(bundle);
                }
                // Re-matching for the active language lets the new bundles take effect in the next
                // translate call.
                this.selectBundles(this.getActiveLanguage());
            }
        } catch (Exception e) {
            List<SuccessListener> listeners;

            synchronized (this.lock) {
                listeners = new ArrayList<>(req.listeners);
                this.pendingRequests.remove(req.key);
            }

            for(SuccessListener listener : listeners) {
                listener.onResult(false, e);
            }
            logger.warn("Error: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            return false;
        }

        // From now on, loadTranslations for this URL reports success immediately instead of
        // queuing.
        List<SuccessListener> loadedListeners;
        synchronized (this.lock) {
            req.loaded = true;
            loadedListeners = new ArrayList<>(req.listeners);
        }
        // Notify listeners
        for(SuccessListener listener : loadedListeners) {
            listener.onResult(true, null);
        }
        return true;
    }


    /**
     * Sets the language locale to be used with the next translate call.
     * @param language
     */
    public void setActiveLanguage(String language) {
        // Entries are re-matched at once, so the next translate uses the new language. Bundles
        // loaded later are matched against it too.
        synchronized (this.lock) {
            this.activeLanguage = language;
            this.selectBundles(language);
        }
    }

    /**
     * Translate string
     *
     * Forwards the input to the correct downloaded translation files. Formats the translated response using the provided parameters
     * @param string The string to translate
     * @param parameters parameters to be used in the i18n message. For plural translations be sure to include relevant number parameters e.g. countries, cities see comment above.
     * @return
     */
    public String translate(String string, List<Object> parameters) {
        if(string == null) {
            return null; // might happen if translate called before loaded
        }

        String result = string;
        TranslationEntry selectedBundleEntry = null;
        // Downloads add bundles on other threads, so the lookup holds the lock.
        synchronized (this.lock) {
            // No entries are selected before translations are loaded or a language is set
            if(matchedEntries != null) {
                // The first matching entry in bundle load order wins.
                entryLookup:
                for(TranslationEntry entry : matchedEntries) {
                    Object entryValue = entry.getValue(string);
                    if(entryValue != null) {
                        selectedBundleEntry = entry;
                        break entryLookup;
                    }
                }
            }
            if(selectedBundleEntry == null) {
                // A default bundle answers the key itself, regardless of the active language.
                defaultLookup:
                    // Fallback check default bundle if we didn't resolve from an expected language code
                    for(TranslationBundle bundle : this.defaultBundles) {
                        if(bundle.getValue(string) != null) {
                            selectedBundleEntry = bundle;
                            break defaultLookup;
                        }
                    }
            }
        }

        // With no match the key itself becomes the template, so untranslated keys still get their
        // placeholders filled.
        Object entryValue = selectedBundleEntry == null ? result : selectedBundleEntry.getValue(string);
        if(entryValue instanceof JSONArray){
            if (parameters == null) {
                parameters = new ArrayList<>();
            }
            String finalString = null; // We should always have a valid result
            // Extract first numeric parameter
            long number = 1;
            for (Object param : parameters) {
                if(param instanceof Integer){
                    number = ((Integer) param).longValue();
                    break;
                }

                if(param instanceof Long){
                    number = ((Long) param);
                    break;
                }

                if(param instanceof Float){
                    number = ((Float) param).longValue();
                    break;
                }

                if(param instanceof Double){
                    number = ((Double) param).longValue();
                    break;
                }
            }

            // Pick the plural form index according to the entry's plural rule
            int selectedForm;
            // An entry is always non-null here, because a JSONArray value can only come from a
            // matched entry. The unmatched key is a String.
            switch(selectedBundleEntry.getPluralRule()) {
                case 0: // always singular
                    selectedForm = 0;
                    break;
                case 1:
                    if(number == 1) {
                        selectedForm = 0;
                    } else {
                        selectedForm = 1;
                    }
                    break;
                case 2:
                    if(number == 0 || number == 1) {
                        selectedForm = 0;
                    } else {
                        selectedForm = 1;
                    }
                    break;
                case 4:
                    // Examples: 11 gives form 0, 15 gives form 2, 20 gives form 3.
                    if(number == 1 || number == 11) {
                        selectedForm = 0;
                    } else if(number == 2  || number == 12) {
                        selectedForm = 1;
                    } else if (3 <= number && number <= 10 || 13 <= number && number <= 19) {
                        selectedForm = 2;
                    } else {
                        selectedForm = 3;
                    }
                    break;
                case 5:
                    if(number == 1) {
                        selectedForm = 0;
                    } else if(number == 0 || 1 <= number%100 && number%100 <= 19){
                        selectedForm = 1;
                    } else {
                        selectedForm = 2;
                    }
                    break;
                case 6:
                    // Examples: 21 gives form 0, 11 and 20 give form 1, 22 gives form 2.
                    if((number != 11) && (number % 10 == 1)) {
                        selectedForm = 0;
                    } else if(number % 10 == 0 || 11 <= number%100 && number%100 <= 19) {
                        selectedForm = 1;
                    } else {
                        selectedForm = 2;
                    }
                    break;
                case 7:
                    // The 12..14 check must come before the %10 check. Otherwise 12 would fall
                    // into form 1; 23 gives form 1, 25 gives form 2.
                    if((number != 11) && (number % 10 == 1)) {
                        selectedForm = 0;
                    } else if(12 <= number && number <= 14) {
                        selectedForm = 2;
                    } else if(2 <= number % 10 && number % 10 <= 4) {
                        selectedForm = 1;
                    } else {
                        selectedForm = 2;
                    }
                    break;
                case 8:
                    if(number == 1) {
                        selectedForm = 0;
                    } else if(2 <= number && number <= 4) {
                        selectedForm = 1;
                    } else {
                        selectedForm = 2;
                    }
                    break;
                case 9:
                    if(number == 1) {
                        selectedForm = 0;
                    } else if(12 <= number && number <= 14) {
                            selectedForm = 2;
                    } else if(2 <= number % 10 && number % 10 <= 4) {
                        selectedForm = 1;
                    } else {
                        selectedForm = 2;
                    }

                    break;
                case 10:
                    // Uses number%100, so 101 gives form 0 and 102 gives form 1.
                    if(number % 100 == 1) {
                        selectedForm = 0;
                    } else if(number % 100 == 2) {
                        selectedForm = 1;
                    } else if(3 <= number % 100 && number % 100 <= 4) {
                        selectedForm = 2;
                    } else {
                        selectedForm = 3;
                    }
                    break;
                case 11:
                    if(number == 1) {
                        selectedForm = 0;
                    } else if(number == 2) {
                        selectedForm = 1;
                    } else if(3 <= number && number <= 6) {
                        selectedForm = 2;
                    } else if(7 <= number && number <= 10) {
                        selectedForm = 3;
                    }
                    else {
                        selectedForm = 4;
                    }
                    break;
                case 12:
                    if(number == 1) {
                        selectedForm = 0;
                    } else if(number == 2) {
                        selectedForm = 1;
                    } else if(number == 0) {
                        // Zero is checked before the %100 tests: 0 gives form 5, 100 gives form 4,
                        // 103 gives form 2 and 111 gives form 3.
                        selectedForm = 5;
                    } else if(3 <= number % 100 && number % 100 <= 10) {
                        selectedForm = 2;
                    } else if(0 <= number % 100 && number % 100 <= 2) {
                        selectedForm = 4;
                    } else {
                        selectedForm = 3;
                    }
                    break;
                case 13:
                    if(number == 1) {
                        selectedForm = 0;
                    }  else if(number == 0 || 1 <= number % 100 && number % 100 <= 10) {
                        selectedForm = 1;
                    } else if(11 <= number % 100 && number % 100 <= 19) {
                        selectedForm = 2;
                    } else {
                        selectedForm = 3;
                    }
                    break;
                case 14:
                    // Only the last digit counts, so 11 and 21 both give form 0.
                    if(number % 10 == 1) {
                        selectedForm = 0;
                    } else if(number % 10 == 2) {
                        selectedForm = 1;
                    } else {
                        selectedForm = 2;
                    }
                    break;
                case 15:
                    if((number != 11) && (number % 10 == 1)) {
                        selectedForm = 0;
                    } else {
                        selectedForm = 1;
                    }
                    break;
                case 16:
                    if(number == 1) {
                        selectedForm = 0;
                    } else if((number != 11 && number != 71 && number != 91) && (number % 10 == 1)) {
                        selectedForm = 1;
                    } else if((number != 12 && number != 72 && number != 92) && (number % 10 == 2)) {
                        selectedForm = 2;
                    } else if(((number != 13 && number != 73 && number != 93) && (number % 10 == 3)) || (number != 14 && number != 74 && number != 94) && (number % 10 == 4) || (number != 19 && number != 79 && number != 99) && (number % 10 == 9)) {
                        selectedForm = 3;
                    } else if(number % 10000000 == 1000000) {
                        selectedForm = 4;
                    } else {
                        selectedForm = 5;
                    }
                    break;
                case 17:
                    if(number == 1) {
                        selectedForm = 0;
                    } else if(number == 2) {
                        selectedForm = 1;
                    } else if(number == 8 || number == 11) {
                        selectedForm = 3;
                    } else {
                        selectedForm = 2;
                    }
                    break;
                default: // assume one and other form
                    if (number == 1) {
                        selectedForm = 0;
                    } else {
                        selectedForm = 1;
                    }
                    break;
            }

            // Fetch object for plural form, falling back to the first form
            JSONArray pluralForms = (JSONArray) entryValue;
            Object selected;
            // A form index past the end of the array falls back to form 0. For example, rule 12
            // picking form 5 from a two-form array returns the first form.
            if(pluralForms.length() <= selectedForm) {
                selected = pluralForms.opt(0);
            } else {
                selected = pluralForms.opt(selectedForm);
            }
            finalString = selected.toString();
            result = finalString;
        } else if(entryValue instanceof String) {
            result = (String) entryValue;
        }

        // Placeholders are filled after the plural form is chosen, with the same parameters, so
        // the count itself can appear as %n.
        return formatPlaceholders(result, parameters);
    }
}
