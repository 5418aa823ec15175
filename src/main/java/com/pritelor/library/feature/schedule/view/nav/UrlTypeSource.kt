package com.pritelor.library.feature.schedule.view.nav

/** Something that names a schedule page by its url type (such as the page a link opens). */
interface UrlTypeSource {
    val urlType: String?
}
