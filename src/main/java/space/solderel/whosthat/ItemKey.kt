package space.solderel.whosthat

// Maps an item index to the key of the item at that index.
class ItemKey(private val key: (item: Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    /**
     * The index must lie within items; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
