package space.solderel.whosthat

import androidx.compose.runtime.MutableState

/** Checks the pasted Read Access Token against TMDB. On success, hands the
 *  key to [onDone]; on failure, explains it in plain words. */
internal suspend fun checkKeyEntry(
    text: MutableState<String>,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    onDone: (String) -> Unit,
) {
    // The text is checked untrimmed, so stray spaces make it fail.
    val ok = Tmdb.validate(text.value)
    // Busy is cleared before either outcome is reported.
    busy.value = false
    if (ok) onDone(text.value) else error.value =
        "That code didn't work. Make sure you copied the whole thing, with no spaces at the start or end. " +
        "The Read Access Token is the long one that starts with eyJ."
}
