package h8;

import android.app.Activity;

/**
 * builder interface.
 */
public interface a_2 {

  /**
   * {@link Activity}を設定する.
   *
   * @param activity : activity
   * @return :: this builder
   */
  a_2 b(Activity activity);

  /**
   * componentを生成する.
   *
   * @return :: component
   */
  e8.a_2 a();
}
