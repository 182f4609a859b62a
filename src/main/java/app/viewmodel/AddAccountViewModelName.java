/*
 * Supplies the fully qualified class-name string that AddAccountViewModelKey returns as its key.
 */
package app.viewmodel;

import androidx.annotation.NonNull;

//
//  ViewModel のクラス名を返すクラス
//
public final class AddAccountViewModelName {

    @NonNull
    public static String getClassName() {
        return "jp.co.weltalin.android.ymail.presentation.account.add.viewmodel.AddAccountViewModel";
    }
}
