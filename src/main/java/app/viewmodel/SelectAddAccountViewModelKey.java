package app.viewmodel;

import androidx.annotation.NonNull;

import util.KeyDecoder;

import provider.ClassNameProvider;

//
//  ViewModel に対応したキーを返すクラス
//
public final class SelectAddAccountViewModelKey implements ClassNameProvider {

    @NonNull
    public static String resolveName() {
        // Passes the class name through KeyDecoder.checkNotNull before returning it.
        return KeyDecoder.checkNotNull(SelectAddAccountViewModelName.getClassName());
    }
}
