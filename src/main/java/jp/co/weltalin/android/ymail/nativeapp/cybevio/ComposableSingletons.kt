package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.compose.runtime.Composable
import app.ui.progress.ProgressScreen

/** Shared composable contents used by the start screen, each showing the progress screen. */
object `ComposableSingletons$StartFragmentKt` {
  /**
   * All five show the same progress screen and hold no state, so each instance can be shared.
   */
  val `lambda-1`: @Composable () -> Unit = {
    ProgressScreen()
  }

  val `lambda-2`: @Composable () -> Unit = {
    ProgressScreen()
  }

  val `lambda-3`: @Composable () -> Unit = {
    ProgressScreen()
  }

  val `lambda-4`: @Composable () -> Unit = {
    ProgressScreen()
  }

  val `lambda-5`: @Composable () -> Unit = {
    ProgressScreen()
  }
}
