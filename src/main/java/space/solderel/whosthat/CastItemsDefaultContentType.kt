/*
 * Returns null for any cast member, so every member gets the same content type.
 */
package space.solderel.whosthat

private object CastItemsDefaultContentType : (Tmdb.CastMember) -> Nothing? {
    override fun invoke(item: Tmdb.CastMember): Nothing? = null
}
