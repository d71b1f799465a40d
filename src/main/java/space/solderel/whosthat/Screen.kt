/*
 * Lists the app's destinations as a closed set; Title and PersonPage carry the id they open.
 */
package space.solderel.whosthat

sealed class Screen {
    data object Home : Screen()
    data class Title(val type: String, val id: Int) : Screen()
    data class PersonPage(val id: Int, val contextYear: String = "", val contextTitle: String = "") : Screen()
    data object About : Screen()
    data object Setup : Screen()
}
