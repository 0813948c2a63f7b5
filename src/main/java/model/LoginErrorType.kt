package model

/** Why the studio refused a sign-in; read from the server's `error` code. */
sealed class LoginErrorType {
    /** The account must move to the new login first (the migration screen). */
    class MigrationRequired(
        val username: String,
        val encryptedPassword: String,
        val firstName: String,
        val lastName: String,
    ) : LoginErrorType()

    /**
     * These are singletons with no data, so `is` or identity tells them apart, unlike
     * MigrationRequired.
     */
    object ManualMigrationRequired : LoginErrorType()
    object InvalidLogin : LoginErrorType()
    object AccountLocked : LoginErrorType()
    object GenericError : LoginErrorType()
    object UnverifiedAccount : LoginErrorType()
    object Unknown : LoginErrorType()
}
