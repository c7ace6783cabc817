package com.belrozo.videobox.billing

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The billing screens' Material theme: the light or dark colours, as the system is set; white text reads on primaryContainer. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Only the light scheme overrides primaryContainer, the OK button's background, where the
    // button text is always white.
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme(primaryContainer = Color(0xFF0E72ED)),
        content = content,
    )
}
