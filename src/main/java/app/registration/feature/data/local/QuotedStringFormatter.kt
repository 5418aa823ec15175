/*
 * Wraps a string in single quotes, so abc becomes 'abc'.
 */
package app.registration.feature.data.local

internal object QuotedStringFormatter : (String) -> String {
    override fun invoke(it: String): String = "'$it'"
}
