/*
 * Bundles a toolbar rectangle that defaults to Rect.Zero with optional callbacks for copy, paste,
 * cut, select-all and action-mode destroy. Every property is private, and each callback defaults
 * to null.
 */
package app.selection

import androidx.compose.ui.geometry.Rect

class FloatingToolbarParams(
    private val onActionModeDestroy: (() -> Unit)? = null,
    private var rect: Rect = Rect.Zero,
    private var onCopyRequested: (() -> Unit)? = null,
    private var onPasteRequested: (() -> Unit)? = null,
    private var onCutRequested: (() -> Unit)? = null,
    private var onSelectAllRequested: (() -> Unit)? = null,
)
