package com.pritelor.registration.api

/** A registration change asked while another one is still being made. */
class LockedRegistrationsException : RegistrationException()
