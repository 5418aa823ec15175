package com.pritelor.ui.sponsor.logo

/**
 * A sponsor's logo, as the sponsor theme holds up to three of them (app.sponsor.theme.SponsorLogoTheme,
 * ThemeConfig).
 */
class SponsorLogo
