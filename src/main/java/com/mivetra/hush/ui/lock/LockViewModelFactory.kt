/*
 * Lets a ViewModelProvider build LockViewModel with the given repository, since the view model has
 * no no-argument constructor.
 */
package com.mivetra.hush.ui.lock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.mivetra.hush.data.lock.LockRepository

class LockViewModelFactory(
    private val repository: LockRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class fails at once with IllegalArgumentException rather than with a
        // bad cast.
        if (modelClass.isAssignableFrom(LockViewModel::class.java)) {
            return LockViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: $modelClass")
    }
}
