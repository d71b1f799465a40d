package space.solderel.whosthat

// Holds the person callback, the selected member, context year, and the info; on click it
// calls onPerson(member.id, contextYear, info.title).
internal class CastMemberClick(val onPerson: (Int, String?, String) -> Unit, val member: Tmdb.CastMember, val contextYear: String?, val info: Tmdb.TitleInfo) : Function0<Unit> {
    /**
     * contextYear may be null and is passed through as is; the person is identified by member.id
     * alone.
     */
    override fun invoke() { onPerson(member.id, contextYear, info.title) }
}
