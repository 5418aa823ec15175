/*
 * Declares three precision constants; the enum holds no fields or behavior of its own.
 */
package coil.size

enum class Precision {
    EXACT,
    INEXACT,
    AUTOMATIC
}
