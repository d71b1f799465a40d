/*
 * Maps an index to the key computed for the hit there.
 */
package space.solderel.whosthat

private class ItemKeySelector(private val key: Function1<Tmdb.Hit, Any>, private val items: List<Tmdb.Hit>) : Function1<Int, Any> {
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
