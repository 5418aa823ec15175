package com.selbero.azimov.game;

/**
 * The user may not use the game's actions: they are off in the config, the user is not signed
 * in, or the event does not have the action_connections feature.
 */
public class GameActionsNoPermissionException extends Exception {
}
