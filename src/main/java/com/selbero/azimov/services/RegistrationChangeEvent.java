package com.selbero.azimov.services;

/**
 * Bus event: the attendee's session registrations changed, so registration-dependent views
 * update.
 */
public class RegistrationChangeEvent {
}
