package com.selbero.azimov.model.catalog;

/**
 * An item of a catalog, handed to the events' ModelWrapper. The wrapper keeps nothing of it, so
 * it needs no members yet.
 */
public class CatalogItem {
}
