package space.solderel.whosthat

private object TitleScreenItemsDefaultContentType11 : (Tmdb.CastMember) -> Nothing? {
    /**
     * Returning null for every member puts all cards in one reuse group.
     */
    override fun invoke(item: Tmdb.CastMember): Nothing? = null
}
