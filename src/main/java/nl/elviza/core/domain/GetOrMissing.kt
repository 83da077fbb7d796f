package nl.elviza.core.domain

/**
 * The label stored under the label's ordinal (as TourHome keeps them), or a marker naming the
 * missing label.
 */
@Suppress("UNCHECKED_CAST")
fun Map<*, *>.getOrMissing(label: TourLabels): String =
    (this as Map<Any?, Any?>)[label.ordinal] as? String ?: "Missing ${label.name}"

/**
 * The label with template replaced by value, e.g. "Floor {#}" with "{#}" and "2" gives "Floor 2".
 */
fun Map<*, *>.getOrMissing(label: TourLabels, template: String, value: String): String =
    getOrMissing(label).replace(template, value)

@JvmName("getOrMissingOf")
fun getOrMissing(labels: Map<*, *>, label: TourLabels): String = labels.getOrMissing(label)
