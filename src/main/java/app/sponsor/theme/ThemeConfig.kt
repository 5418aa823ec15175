/*
 * Declares the values a sponsor theme is drawn from: paddings, colors, font, texts, link, logo
 * image and height, and gradient settings, plus a SponsorLogoTheme of optional logos.
 */
package app.sponsor.theme

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import com.pritelor.ui.sponsor.logo.SponsorLogo

/**
 * Provides configuration for the sponsor theme.
 */
interface ThemeConfig {
    val paddingTop: Int
    val paddingBottom: Int
    val backgroundColor: Int
    val dividerColor: Int
    val fontName: String
    val accentColor: Int
    val textColor: Int
    val sponsorLogoTheme: SponsorLogoTheme
    val logoHeight: Int
    val caption: String
    val title: String
    val subtitle: String
    val logoUri: Uri
    val link: String
    val linkText: String
    val headerText: String
    val footerText: String
    val buttonText: String
    val gradientStartColor: Int
    val gradientOrientation: GradientDrawable.Orientation

    /**
     * Unlike the nullable slots in sponsorLogoTheme, these two logos are non-null, so every
     * implementation must supply both.
     */
    val firstLogo: SponsorLogo
    val secondLogo: SponsorLogo
}
