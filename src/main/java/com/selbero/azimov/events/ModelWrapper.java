/*
 * Declares a type constructed from a catalog item, which defines no fields or accessors.
 */
package com.selbero.azimov.events;

import com.selbero.azimov.model.catalog.CatalogItem;

public class ModelWrapper {
  
  public ModelWrapper(CatalogItem model) {
  }
}
