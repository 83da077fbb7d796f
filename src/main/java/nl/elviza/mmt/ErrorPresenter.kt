/*
 * Contract for showing an error with an optional callback, and for dismissing it.
 */
package nl.elviza.mmt

interface ErrorPresenter{
    fun show(it: Throwable, call: (()->Unit)? = null)
    fun dismiss()
}
