package com.selbero.azimov.model.action;

/**
 * An action a details row takes; its toString() names it in the title and subtitle settings.
 */
public interface ActionType {
}
