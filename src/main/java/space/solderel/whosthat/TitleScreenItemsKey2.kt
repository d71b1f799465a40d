package space.solderel.whosthat

private class TitleScreenItemsKey2(
    private val key: (Tmdb.CastMember) -> Any?,
    private val items: List<Tmdb.CastMember>,
) : (Int) -> Any? {
    /**
     * Grid keys must be unique; an index outside items throws.
     */
    override fun invoke(index: Int): Any? = key(items.get(index))
}
