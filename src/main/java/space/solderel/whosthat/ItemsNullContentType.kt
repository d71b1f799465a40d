/*
 * A credit-to-content-type function that returns null for every credit.
 */
package space.solderel.whosthat

private object ItemsNullContentType : (Tmdb.Credit) -> Any? {
    override fun invoke(item: Tmdb.Credit): Any? = null
}
