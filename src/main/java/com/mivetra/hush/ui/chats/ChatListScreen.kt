/*
 * Filters the given rows by a saveable search query and lays them out as clickable list items.
 * Only the tapped row's id is reported, through onChatClick. Apart from the query the screen holds
 * no state: rows come from the caller, and the filtered list is rebuilt on every recomposition.
 */
package com.mivetra.hush.ui.chats

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Badge
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mivetra.hush.R

/**
 * The chat list with a search over title and preview. Nothing feeds [rows] in this build, so the
 * app shows the empty text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatListScreen(onChatClick: (String) -> Unit, rows: List<ChatRow> = emptyList()) {
    // rememberSaveable keeps the query across configuration changes. The query starts empty, and
    // every string contains the empty string, so all rows match until the user types.
    var query by rememberSaveable { mutableStateOf("") }
    // Case-insensitive substring match on either field. For example, the query "ALI" keeps a row
    // titled "Alice" and also a row whose preview is "Call Ali later".
    val shown = rows.filter { it.title.contains(query, ignoreCase = true) || it.preview.contains(query, ignoreCase = true) }

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.chats_title)) }) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                placeholder = { Text(stringResource(R.string.chats_search_hint)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            )
            // The same empty text shows whether there are no rows at all or the query matched
            // none.
            if (shown.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.chats_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                LazyColumn {
                    // Rows are keyed by id, so ids must be unique within the list. The key also
                    // keeps item state attached to the right row when filtering removes rows above
                    // it.
                    items(shown, key = { it.id }) { row ->
                        ListItem(
                            headlineContent = { Text(row.title) },
                            supportingContent = { Text(row.preview, maxLines = 1) },
                            trailingContent = {
                                Column(horizontalAlignment = Alignment.End) {
                                    Text(row.timestamp, style = MaterialTheme.typography.labelSmall)
                                    // The badge appears only for a positive unread count; zero or
                                    // a negative count shows no badge.
                                    if (row.unread > 0) Badge { Text(row.unread.toString()) }
                                }
                            },
                            modifier = Modifier.clickable { onChatClick(row.id) },
                        )
                    }
                }
            }
        }
    }
}
