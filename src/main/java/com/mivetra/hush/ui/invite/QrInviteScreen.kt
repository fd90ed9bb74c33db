/*
 * Reads the stored user id from the application container and renders it into a QR bitmap with
 * zxing. The screen shows the code and the id as text, with copy and share buttons. The id and the
 * bitmap are computed once and remembered, the copy confirmation is local state, and sharing goes
 * through the system chooser. When no user id is stored, the image is left out and the text is
 * empty.
 */
package com.mivetra.hush.ui.invite

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import com.mivetra.hush.HushApplication
import com.mivetra.hush.R
import com.mivetra.hush.brand.Brand

/**
 * The signed-in user's id as a QR code and as text, to copy or share.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QrInviteScreen(brand: Brand, onBack: () -> Unit) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Read once, on first composition, with no key. A user id stored later is not picked up until
    // the screen leaves composition and returns.
    val userId = remember { (context.applicationContext as HushApplication).container.authRepository.storedUserId() }
    // Encoding runs only when userId changes. A null id gives a null bitmap, and nothing is
    // encoded.
    val qr = remember(userId) { userId?.let(::qrBitmap) }
    // Once set, nothing in this screen clears it, so the confirmation stays until the screen is
    // composed afresh.
    var copied by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.qr_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(stringResource(R.string.qr_subtitle, brand.displayName), style = MaterialTheme.typography.titleMedium)
            // FilterQuality.None scales the one-pixel modules up to 240dp without smoothing, so
            // module edges stay hard.
            qr?.let { Image(it, contentDescription = stringResource(R.string.qr_title), modifier = Modifier.size(240.dp), filterQuality = FilterQuality.None) }
            Text(userId.orEmpty(), style = MaterialTheme.typography.bodyLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(onClick = {
                    clipboard.setText(AnnotatedString(userId.orEmpty()))
                    copied = true
                }) { Text(stringResource(R.string.qr_copy)) }
                // ACTION_SEND with type text/plain carries the id as EXTRA_TEXT. createChooser,
                // here with a null title, wraps it so the user picks the target app.
                Button(onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, userId)
                    context.startActivity(Intent.createChooser(send, null))
                }) { Text(stringResource(R.string.qr_share)) }
            }
            if (copied) Text(stringResource(R.string.qr_copied), color = MaterialTheme.colorScheme.secondary)
        }
    }
}

/** Black modules on white, one pixel each with the quiet zone that zxing adds. */
private fun qrBitmap(text: String): ImageBitmap {
    // Width and height 0 let zxing size the matrix to the code's own module count plus the quiet
    // zone.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
    // Row-major fill: index i maps to x = i % width and y = i / width. For example, with width 25,
    // index 27 is column 2 of row 1.
    val pixels = IntArray(matrix.width * matrix.height) { i ->
        if (matrix[i % matrix.width, i / matrix.width]) android.graphics.Color.BLACK else android.graphics.Color.WHITE
    }
    // ARGB_8888 takes the int colours as given, and asImageBitmap wraps the Android bitmap for
    // Compose's Image.
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888).asImageBitmap()
}
