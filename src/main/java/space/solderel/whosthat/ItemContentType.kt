package space.solderel.whosthat

// Maps an item index to the content type of the item at that index.
class ItemContentType(private val contentType: (item: Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    /**
     * The index must lie within items; an out-of-range index throws. A null result is passed on
     * unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
