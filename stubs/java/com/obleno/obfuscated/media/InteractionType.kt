package com.obleno.obfuscated.media

/** Stand-in for the Open Measurement SDK (stubs/; no served package provides it): a user's interaction with an ad. */
enum class InteractionType { CLICK, INVITATION_ACCEPT }
