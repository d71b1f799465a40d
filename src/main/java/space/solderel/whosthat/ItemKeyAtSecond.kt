/*
 * Resolves an index to key(items[index]); out-of-range indexes throw.
 */
package space.solderel.whosthat

private class ItemKeyAtSecond(private val key: (Tmdb.Credit) -> Any, private val items: List<Tmdb.Credit>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
