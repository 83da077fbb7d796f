package com.dalrovex.i18n;

import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A translatable string is used to wrap strings to be translated with the MovinI18N class.
 *
 * Use the translatable string as with any other string then translate it with getTranslated.
 *
 * Translatable strings can be nested, e.g. as parameters for %1 and %2 in "%1 one station %2 full"
 *
 * Refer to JSON translation files for example translated strings
 */

public class MovinTranslatableString {
    public static final Logger logger = LoggerFactory.getLogger(MovinTranslatableString.class);

    private String key;
    private List<Object> parameters;

    public MovinTranslatableString(String key, List<Object> parameters) {
        this.key = key;
        this.parameters = parameters;
    }

    /**
     * Nested strings are translated first, depth first, with the same instance, and their text
     * becomes the parameter for the outer template.
     */
    private String resolve(MovinI18N internationalization) {
        String key = this.key;
        // A new list is built, so the stored parameters are never modified and resolve can run
        // again, e.g. after a language change.
        List<Object> parameters = new ArrayList<>();
        if(this.parameters != null) {
            for(Object parameter : this.parameters) {
                if(parameter instanceof MovinTranslatableString) {
                    parameter = ((MovinTranslatableString) parameter).resolve(internationalization);
                } else if(parameter == null) {
                    // We should not allow nulls so replace with empty string
                    parameter = "";
                }
                parameters.add(parameter);
            }
        }
        return internationalization.translate(key, parameters);
    }

    /**
     * The parameters list is stored as given, not copied, so later changes to it show up in
     * translations.
     */
    public static MovinTranslatableString getString(String key, List<Object> parameters) {
        return new MovinTranslatableString(key, parameters);
    }

    public String getKey() {
        return key;
    }

    public List<Object> getParameters() {
        return parameters;
    }

    public String getTranslated() {
        MovinI18N i18N = null;
        try {
            i18N = MovinSDK.getInternationalization();
        } catch (Exception e) {
            logger.warn("Could not get internationalization: {}", e.getLocalizedMessage());
        }
        // If the SDK throws or returns no instance, the raw key is returned with no placeholder
        // substitution.
        if(i18N == null) {
            return this.key;
        }
        return this.resolve(i18N);
    }
}
