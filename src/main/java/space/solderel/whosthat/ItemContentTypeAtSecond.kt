/*
 * Same index-to-credit adapter for content types, applying contentType to items[index].
 */
package space.solderel.whosthat

private class ItemContentTypeAtSecond(private val contentType: (Tmdb.Credit) -> Any?, private val items: List<Tmdb.Credit>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
