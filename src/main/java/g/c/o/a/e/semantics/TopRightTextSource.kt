/*
 * Lets view holders take their top-right label text without knowing where it is stored.
 */
package g.c.o.a.e.semantics

interface TopRightTextSource {
    val topRightText: String
}
