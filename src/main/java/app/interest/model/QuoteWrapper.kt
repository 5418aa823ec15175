/*
 * Wraps a string in single quotes, so abc becomes 'abc'.
 */
package app.interest.model

object QuoteWrapper{
    fun quote(it :String) = "'$it'"
}
