/*
 * Holds up to three optional sponsor logos and can report whether none is set.
 */
package app.sponsor.theme

import com.pritelor.ui.sponsor.logo.SponsorLogo

/**
 * Represents logo sponsor theme entity.
 */
data class SponsorLogoTheme internal constructor(
    val firstSponsorLogo: SponsorLogo?,
    val secondSponsorLogo: SponsorLogo?,
    val thirdSponsorLogo: SponsorLogo?) {

    /**
     * False as soon as any one of the three logos is set.
     */
    val isEmpty: Boolean
        get() = firstSponsorLogo == null && secondSponsorLogo == null && thirdSponsorLogo == null
}
