/*
 * Resolves a grid index to a key by applying the supplied function to items[index].
 */
package space.solderel.whosthat

private class GuestStarsItemsKey(
    private val key: (Tmdb.CastMember) -> Any?,
    private val items: List<Tmdb.CastMember>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
