/*
 * Reads a value of T from a Parcel and writes one into a Parcel.
 */
package parcel

import android.os.Parcel

interface ParcelCodec<T> {
    fun create(source: Parcel): T
    fun write(value: T, dest: Parcel, flags: Int)
}
