package space.solderel.whosthat

// Same capture as CastMemberClick (onPerson callback, member, contextYear, info); on click it
// invokes onPerson(member.id, contextYear, info.title).
internal class CastMemberClickAlt(val onPerson: (Int, String?, String) -> Unit, val member: Tmdb.CastMember, val contextYear: String?, val info: Tmdb.TitleInfo) : Function0<Unit> {
    /**
     * contextYear may be null and is passed through as is; the person is identified by member.id
     * alone.
     */
    override fun invoke() { onPerson(member.id, contextYear, info.title) }
}
