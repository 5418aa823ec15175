package app.core.model;

/**
 * A friend of the signed-in user, as the friends list gives it: id, name, title and picture url.
 */
public class AllCategoryLinksUseCase {

    public final String userId;

    public final String name;

    public final String title;

    public final String pictureUrl;

    /** A friend known by id only. */
    public AllCategoryLinksUseCase(String userId) {
        this(userId, "", "", null);
    }

    public AllCategoryLinksUseCase(String userId, String name, String title, String pictureUrl) {
        this.userId = userId;
        this.name = name;
        this.title = title;
        this.pictureUrl = pictureUrl;
    }
}
