/*
 * Makes the migration details Parcelable by hand, so they can travel in a navigation Bundle.
 * writeToParcel and CREATOR must read and write the fields in the same order, or the values land
 * in the wrong properties. A null string read back becomes empty.
 */
package com.weldaza.fma.feature.login.presentation.param

import android.os.Parcel
import android.os.Parcelable

/** What the migration screen needs to move an account to the new login. */
data class MigrationParam(
    val username: String,
    val encryptedPassword: String,
    val firstName: String,
    val lastName: String,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(encryptedPassword)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
    }

    /**
     * The parcel holds only strings and no file descriptors, hence 0.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MigrationParam> {
            override fun createFromParcel(parcel: Parcel) = MigrationParam(
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
            )

            override fun newArray(size: Int) = arrayOfNulls<MigrationParam>(size)
        }
    }
}
