/*
 * Closes a nullable SQLCipher cursor only when present and still open.
 */
package app.extensions

import net.sqlcipher.Cursor

fun Cursor?.closeCursor() {
    this?.takeIf { !it.isClosed }?.close()
}
