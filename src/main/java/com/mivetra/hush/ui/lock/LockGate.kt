/*
 * Coarse gate state from LockViewModel: open, awaiting a PIN, or wiped.
 */
package com.mivetra.hush.ui.lock

enum class LockGate { Unlocked, Locked, Wiped }
