/*
 * Builds the NavDirections for the sign-in screen's three actions, pairing each action id with a
 * Bundle under the keys the target destinations read. Directions is a minimal NavDirections that
 * holds both. The create-account action carries no arguments, so ActionOnlyNavDirections serves
 * it.
 */
package com.weldaza.fma.feature.login

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mindbodyonline.connect.utils.OpenIdProvider
import com.weldaza.fma.feature.login.presentation.param.MigrationParam
import com.weldaza.kaiafit.R

/** Safe Args of the sign-in destination's actions. */
object LoginFragmentDirections {
    private class Directions(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun actionLoginToMigration(migrationParam: MigrationParam): NavDirections =
        Directions(R.id.action_login_to_migration, Bundle().apply { putParcelable("migrationParam", migrationParam) })

    fun actionLoginToCreateAccount(): NavDirections = ActionOnlyNavDirections(R.id.action_login_to_create_account)

    fun actionLoginToOpenId(provider: OpenIdProvider, title: String): NavDirections =
        Directions(
            R.id.action_login_to_open_id,
            Bundle().apply {
                // putSerializable accepts only a Serializable, so OpenIdProvider must be one; the
                // target reads it back under "provider".
                putSerializable("provider", provider)
                putString("title", title)
            },
        )
}
