/*
 * Adds a share action to the caller's top-bar row by passing topAppBarAction a lambda that calls
 * onShare, the outlined Share icon and a localized share description.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.core.compose.topAppBarAction
import com.weldaza.kaiafit.R

@Composable
internal fun RowScope.ShareTopBarContent(
    onShare: () -> Unit,
) {
    topAppBarAction(
        { onShare() },
        Icons.Outlined.Share,
        contentDescription = stringResource(R.string.share),
    )
}
