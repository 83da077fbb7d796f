/*
 * Holds two private texts for ticket checking and walking to the ticket point.
 */
package nl.q42.movin_manager

data class MapText(
    private val ticketCheckText: String,
    private val walkToTicketText: String,
)
