/*
 * Adapts a per-credit content-type function to an index lookup into items.
 */
package space.solderel.whosthat

private class ItemContentTypeAt(private val contentType: (Tmdb.Credit) -> Any?, private val items: List<Tmdb.Credit>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
