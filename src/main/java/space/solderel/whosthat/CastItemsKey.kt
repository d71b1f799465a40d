/*
 * Maps a grid index to the key the supplied function produces for items[index].
 */
package space.solderel.whosthat

private class CastItemsKey(
    private val key: (Tmdb.CastMember) -> Any?,
    private val items: List<Tmdb.CastMember>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
