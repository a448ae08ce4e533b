/*
 * Proceeding from the editor routes navigation to the project name editor screen.
 */
package com.ixritra.android.module.advancededitor

import com.ixritra.android.module.advancededitor.editorconfig.EditorAction

internal suspend fun EditorViewModel.processProceedActionNavigation() {
  processNavigation(EditorAction.NavigationAction.NavigateToProjectNameEditor)
}
