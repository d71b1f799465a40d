/*
 * Maps a list index to the key of items[index].
 */
package space.solderel.whosthat

private class ItemKeyAt(private val key: (Tmdb.Credit) -> Any, private val items: List<Tmdb.Credit>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
