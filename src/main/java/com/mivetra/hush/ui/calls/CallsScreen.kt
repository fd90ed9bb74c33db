/*
 * Shows the calls tab as a fixed placeholder: a Material 3 top bar titled from a string resource,
 * over a full-size area with one centred empty-state message. It holds no state and takes no
 * parameters.
 */
package com.mivetra.hush.ui.calls

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.mivetra.hush.R

/**
 * TopAppBar is an experimental Material 3 API, so this opt-in is needed for the call to compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CallsScreen() {
    // The padding that the scaffold passes in is applied to the box, which keeps the centred text
    // clear of the top bar.
    Scaffold(
        topBar = { TopAppBar(title = { Text(text = stringResource(id = R.string.calls_title)) }) },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(id = R.string.calls_empty),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
