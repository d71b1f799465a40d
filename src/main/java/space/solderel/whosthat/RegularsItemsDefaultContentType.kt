/*
 * Returns null for every regular, so all of them share one content type.
 */
package space.solderel.whosthat

private object RegularsItemsDefaultContentType : (Tmdb.CastMember) -> Nothing? {
    override fun invoke(item: Tmdb.CastMember): Nothing? = null
}
