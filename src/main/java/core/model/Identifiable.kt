package core.model

/**
 * An item that names the database record it shows, so lists of items can be matched by id.
 */
interface Identifiable {
    val id: ObjectIdentifier
}
