/*
 * Wraps a cast member, year and title into a no-argument callback that forwards them to onPerson.
 */
package space.solderel.whosthat

internal class PersonClick(
    private val onPerson: (Int, String, String) -> Unit,
    private val member: Tmdb.CastMember,
    private val contextYear: String,
    private val title: Tmdb.TitleInfo
) : Function0<Unit> {
    override fun invoke() {
        onPerson(member.id, contextYear, title.title)
    }
}
