package nl.elviza.mmt.tours

/**
 * Replaces every `{parseKey}` placeholder in [s] with [replacementText];
 * returns an empty string when [s] is null.
 */
internal fun parseLabelInjectingText(
	s: String?,
	parseKey: String,
	replacementText: String
): String {
	if (s != null) {
		// Every occurrence is replaced. With parseKey "n", "Stop {n} of {n}" becomes "Stop 3 of
		// 3".
		return s.replace("{$parseKey}", replacementText)
	}
	return ""
}
