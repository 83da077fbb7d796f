/*
 * A view with a single callback, presentLanguages, which takes no arguments.
 */
package nl.elviza.core.presenters.tours.browser;

public interface LanguageView {

    void presentLanguages();
}
