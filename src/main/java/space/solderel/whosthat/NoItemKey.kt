/*
 * Key function that returns null for any item it receives.
 */
package space.solderel.whosthat

object NoItemKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
