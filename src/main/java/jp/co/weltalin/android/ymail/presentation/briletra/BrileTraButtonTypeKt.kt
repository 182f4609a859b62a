/*
 * Chooses the step-one button: ConfirmButton when features are enabled, otherwise CancelButton.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import app.recommend.BrileTraStatusList

fun BrileTraStatusList.toButtonType(): StepOneButtonType {
    return if(isEnabledForAvailableFeatures()) {
        StepOneButtonType.ConfirmButton
    } else {
        StepOneButtonType.CancelButton
    }
}
