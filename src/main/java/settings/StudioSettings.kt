package settings

/** The studio's booking settings, as the class helpers read them. */
class StudioSettings(
    val classMobileSignUpEnabled: Boolean,
    val enrollmentMobileSignUpEnabled: Boolean,
    val checkInWindowInMinutes: Int,
    val spotProvider: SpotProvider,
    val bookMultipleEnabled: Boolean,
)

/** Who runs the studio's spot booking. */
sealed class SpotProvider {
    /**
     * Objects, so a when over SpotProvider checks identity and needs no else branch.
     */
    object Fitmetrix : SpotProvider()
    object None : SpotProvider()
}
