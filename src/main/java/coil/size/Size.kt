/*
 * Declares Size as a sealed, Parcelable base type with no members of its own.
 */
package coil.size

import android.os.Parcelable

sealed class Size : Parcelable
