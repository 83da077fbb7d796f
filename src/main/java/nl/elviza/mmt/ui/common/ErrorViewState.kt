/*
 * Holds a throwable and an optional retry action, both kept private.
 */
package nl.elviza.mmt.ui.common

class ErrorViewState(private val throwable: Throwable, private val retryAction: (() -> Unit)? = null)
