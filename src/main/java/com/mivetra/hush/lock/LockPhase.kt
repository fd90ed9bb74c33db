package com.mivetra.hush.lock

/** Where the app is in its local lock lifecycle. */
enum class LockPhase {
    /** Normal operation - PIN attempts are accepted. */
    NORMAL,

    /** 3+ failed attempts - a plain PIN attempt is rejected (and still counted as a failure); only the recovery code can return the lock to [NORMAL]. */
    RECOVERY_ONLY,

    /** 10+ failed attempts (any mix) - local data was wiped, no further attempt is accepted. */
    WIPED,
}
