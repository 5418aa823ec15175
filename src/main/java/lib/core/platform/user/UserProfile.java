package lib.core.platform.user;

/**
 * The signed-in user's profile as the app shows it: the urls of the profile picture and of its
 * thumbnail (either may be null).
 */
public class UserProfile {

    private final String imageUrl;

    private final String thumbnailUrl;

    public UserProfile(String imageUrl, String thumbnailUrl) {
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
