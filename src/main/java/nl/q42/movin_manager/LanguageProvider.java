package nl.q42.movin_manager;

import java.util.Locale;

/**
 * Provides the locale to use for translations.
 */
public interface LanguageProvider {
	/**
	 * Provides the current locale. For example: Locale.ENGLISH or new Locale("nl")
	 * @return current locale
	 */
	Locale getCurrentLocale();
}
