/*
 * Resolves a grid index to a content type by applying the supplied function to items[index].
 */
package space.solderel.whosthat

private class GuestStarsItemsContentType(
    private val contentType: (Tmdb.CastMember) -> Any?,
    private val items: List<Tmdb.CastMember>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
