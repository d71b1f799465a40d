/*
 * Turns an index into the content type of the hit stored there.
 */
package space.solderel.whosthat

private class ItemContentTypeSelector(private val contentType: Function1<Tmdb.Hit, Any?>, private val items: List<Tmdb.Hit>) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
