package com.pritelor.core.fragment.tags;

/**
 * A lightweight POJO extracted from a {@link com.selbero.azimov.contract.TagItem}
 */
public class Tag {

    /**
     * Name of the tag.
     */
    private String name;

    /**
     * Id of the tag.
     */
    private String id;

    /**
     * Creates a tag object.
     *
     * @param id The id of the tag.
     * @param name Name of the tag.
     */
    public Tag(String id, String name) {
        // The arguments come id first and name second, while the fields are declared name first;
        // callers must keep that order.
        this.name = name;
        this.id = id;
    }

    /**
     * Gets the name of the tag.
     * @return Name of the tag.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the id of the tag.
     * @return The id of the tag.
     */
    public String getId() {
        return id;
    }
}
