/*
 * Maps a grid index to whatever content type the supplied function assigns to items[index].
 */
package space.solderel.whosthat

private class CastItemsContentType(
    private val contentType: (Tmdb.CastMember) -> Any?,
    private val items: List<Tmdb.CastMember>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
