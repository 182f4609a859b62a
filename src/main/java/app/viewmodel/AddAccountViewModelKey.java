package app.viewmodel;

import androidx.annotation.NonNull;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

//
//  ViewModel に対応したキーを返すクラス
//
public final class AddAccountViewModelKey implements Factory<String> {
    @NonNull
    public static String resolveName() {
        // Passes the class name through Preconditions.checkNotNullFromProvides before returning it.
        return Preconditions.checkNotNullFromProvides(AddAccountViewModelName.getClassName());
    }

    @Override
    public String get() {
        return resolveName();
    }
}
