package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil creates, which the data-binding compiler generates into
 * each app: it merges the app's own mapper and, through its dependencies, the base adapters' one.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new jp.co.weltalin.android.ymail.DataBinderMapperImpl());
  }
}
