package jp.co.weltalin.android.ymail.nativeapp.view;

import android.view.View;

import app.mail.util.CrashReporter;

/**
 * Handles an AbstractMethodError thrown from a framework call of a view (a device build whose
 * framework lacks a method the call needs): the error is reported and the event counts as not
 * handled.
 */
final class ViewFallback {

    private ViewFallback() {
    }

    static boolean handleAbstractMethodError(View view) {
        CrashReporter.recordException2(new IllegalStateException(
                "AbstractMethodError in " + view.getClass().getName()));
        return false;
    }
}
