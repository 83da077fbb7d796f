/*
 * Resolves a wayfinding instruction into display text by looking up a template for a language code
 * and an instruction type, then substituting placeholders into it. getFormattedInstruction packs
 * one destination into a "{DESTINATION}" replacement and passes it to getTranslation.
 * getTranslation looks the template up in the nested translations map and hands it to
 * replacePlaceholders. When the language or the type has no entry, the type's toString() is
 * returned unfilled. The only state is the read-only translations map, built once with the object.
 */
package nl.elviza.maps.presentation

object WayfindingInstructionsDictionary {

    /**
     * The outer key is matched as an exact string, so a code such as "en-GB" or "EN" finds no
     * entry and falls back. Each language here lists the same four instruction types. Templates
     * carry the literal token "{DESTINATION}", braces included, which replacement keys must match
     * character for character.
     */
    private val translations = mapOf(
        "en" to mapOf(
            InstructionType.GO_TO to "Go to {DESTINATION}",
            InstructionType.STAIRS_TO to "Take the stairs to {DESTINATION}",
            InstructionType.ELEVATOR_TO to "Take the lift to {DESTINATION}",
            InstructionType.GO_TO_DESTINATION to "Go to {DESTINATION}",
        ),
        "nl" to mapOf(
            InstructionType.ELEVATOR_TO to "Neem de lift naar {DESTINATION}",
            InstructionType.GO_TO to "Ga naar {DESTINATION}",
            InstructionType.GO_TO_DESTINATION to "Ga naar {DESTINATION}",
            InstructionType.STAIRS_TO to "Neem de trap naar {DESTINATION}",
        ),
        "it" to mapOf(
            InstructionType.GO_TO_DESTINATION to "Vai a {DESTINATION}",
            InstructionType.GO_TO to "Vai a {DESTINATION}",
            InstructionType.STAIRS_TO to "Prenda la scala per andare a {DESTINATION}",
            InstructionType.ELEVATOR_TO to "Prenda l’ascensore per andare a {DESTINATION}",
        ),
        "de" to mapOf(
            InstructionType.ELEVATOR_TO to "Mit dem Aufzug zu {DESTINATION}",
            InstructionType.STAIRS_TO to "Mit der Treppe zu {DESTINATION}",
            InstructionType.GO_TO to "Gehen Sie zu {DESTINATION}",
            InstructionType.GO_TO_DESTINATION to "Gehen Sie zu {DESTINATION}",
        ),
        "es" to mapOf(
            InstructionType.GO_TO to "Diríjase a {DESTINATION}",
            InstructionType.GO_TO_DESTINATION to "Diríjase a {DESTINATION}",
            InstructionType.STAIRS_TO to "Vaya por la escalera a {DESTINATION}",
            InstructionType.ELEVATOR_TO to "Tome el ascensor hasta {DESTINATION}",
        ),
        "fr" to mapOf(
            InstructionType.ELEVATOR_TO to "Prenez l'ascenseur vers {DESTINATION}",
            InstructionType.STAIRS_TO to "Prenez l'escalier vers {DESTINATION}",
            InstructionType.GO_TO to "Allez vers {DESTINATION}",
            InstructionType.GO_TO_DESTINATION to "Allez vers {DESTINATION}",
        ),
        "ru" to mapOf(
            InstructionType.ELEVATOR_TO to "Воспользуйтесь лифтом к: {DESTINATION}",
            InstructionType.GO_TO to "Проследуйте к экспонату «{DESTINATION}»",
            InstructionType.GO_TO_DESTINATION to "Проследуйте к экспонату «{DESTINATION}»",
            InstructionType.STAIRS_TO to "Пройдите по лестнице: {DESTINATION}",
        ),
        "zh" to mapOf(
            InstructionType.GO_TO to "前往 {DESTINATION}",
            InstructionType.GO_TO_DESTINATION to "前往 {DESTINATION}",
            InstructionType.ELEVATOR_TO to "通过电梯到 {DESTINATION}",
            InstructionType.STAIRS_TO to "通过楼梯到 {DESTINATION}",
        ),
        "ja" to mapOf(
            InstructionType.GO_TO to "{DESTINATION}へ進む",
            InstructionType.GO_TO_DESTINATION to "{DESTINATION} へ進む",
            InstructionType.ELEVATOR_TO to "エレベーターを使う {DESTINATION}",
            InstructionType.STAIRS_TO to "階段を使う {DESTINATION}",
        ),
        "uk" to mapOf(
            InstructionType.ELEVATOR_TO to "Підніміться на ліфті до {DESTINATION}",
            InstructionType.GO_TO to "Перейдіть до {DESTINATION}",
            InstructionType.GO_TO_DESTINATION to "Перейдіть до {DESTINATION}",
            InstructionType.STAIRS_TO to "Підніміться сходами до {DESTINATION}",
        ),
        "pt" to mapOf(
            InstructionType.ELEVATOR_TO to "Apanhe o elevador para {DESTINATION}",
            InstructionType.GO_TO to "Vá para {DESTINATION}",
            InstructionType.GO_TO_DESTINATION to "Vá para {DESTINATION}",
            InstructionType.STAIRS_TO to "Apanhe as escadas para {DESTINATION}",
        ),
    )

    /**
     * A missing language or a missing type both end at the elvis fallback. For example, locale
     * "sv" with GO_TO returns GO_TO's toString(), and the replacements are ignored. When a
     * template is found, it is filled, for example "fr" with STAIRS_TO and destination "Salle 3"
     * gives "Prenez l'escalier vers Salle 3".
     */
    fun getTranslation(locale: String, instructionType: InstructionType, replacements: Map<String, String>): String =
        translations[locale]?.get(instructionType)
            ?.let { translation -> replacePlaceholders(translation, replacements) }
            ?: instructionType.toString()

    /**
     * The replacement key must be "{DESTINATION}" with braces, because the templates contain it in
     * that form. The language parameter goes straight through as getTranslation's locale.
     */
    fun getFormattedInstruction(language: String, instructionType: InstructionType, destination: String) =
        getTranslation(language, instructionType, mapOf(Pair("{DESTINATION}", destination)))

    /**
     * Each key is replaced as plain text, not as a regex, and every occurrence is replaced. An
     * empty map returns the template unchanged.
     */
    private fun replacePlaceholders(translation: String, replacements: Map<String, String>): String {
        var updatedTranslation = translation
        // Pairs are applied one after another in map order. If an earlier value contains a later
        // placeholder, that text is rewritten too.
        for ((placeholder, value) in replacements) {
            updatedTranslation = updatedTranslation.replace(placeholder, value)
        }
        return updatedTranslation
    }
}
