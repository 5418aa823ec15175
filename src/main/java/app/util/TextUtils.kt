package app.util

/**
 * Removes indents and replaces newlines with a space, for use with concatenating very long query Strings & the like.
 *
 * Usage example:
 * ```
 * val longString =
 *    """
 *      SELECT
 *      INNER JOIN X
 *      ...
 *    """.trimIndentNewline()
 *
 * ```
 */
fun String.trimIndentNewline(): String {
  // trimIndent runs first, removing the shared indent and blank first and last lines. For example,
  // "\n  a\n  b\n" becomes "a b".
  return trimIndent().replace("\n", " ")
}
