/*
 * Key function returning null for every credit, whatever its fields.
 */
package space.solderel.whosthat

private object ItemsNullKey : (Tmdb.Credit) -> Any? {
    override fun invoke(item: Tmdb.Credit): Any? = null
}
