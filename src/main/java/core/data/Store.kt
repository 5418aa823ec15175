package core.data

/**
 * Marks a model that holds data attached to it by other features (for example its actions), so
 * use cases can recognise it and hand it a copy with new data.
 */
interface Store
