/*
 * Holds a banner's title, image URL and hidden flag, and compares, hashes and prints instances by
 * those three values rather than by identity.
 */
package app.match.model

class BannerHeader(val title: String?, val imageUrl: String?, val isHidden: Boolean) {
        // This adds an explicit equals method
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BannerHeader) return false
            return (title == other.title &&
                    imageUrl == other.imageUrl &&
                    isHidden == other.isHidden)
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (imageUrl?.hashCode() ?: 0)
            // Null strings hash to 0 and the flag to 1 or 0, folded with factor 31, so headers
            // that are equal also hash equally.
            result = 31 * result + (if (isHidden) 1 else 0)
            return result
        }
        override fun toString(): String {
            return "BannerHeaderViewModel(title=$title, imageUrl=$imageUrl, isHidden=$isHidden)"
        }
    }
