package app.util

import net.sqlcipher.Cursor

/**
 * Creates a sequence that yields this Cursor once per row, advancing it with moveToNext.
 * The cursor is not closed when the sequence ends.
 */
fun Cursor.generateSequence(): Sequence<Cursor> {
  // Every element is the same Cursor instance, so read its columns before pulling the next
  // element. The sequence can be iterated only once.
  return kotlin.sequences.generateSequence { if (moveToNext()) this else null }
}
