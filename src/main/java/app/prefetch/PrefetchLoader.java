/*
 * Decides when to load more items as a list nears its end: subclasses set the position and count,
 * call maybeLoad and implement load. It starts at INIT, so nothing loads until markIdle; maybeLoad
 * sets LOADING before load, blocking repeats until IDLE or FORCE is set.
 */
package app.prefetch;

public abstract class PrefetchLoader {
  public enum LoadState {
    FAILED,
    FORCE,
    IDLE,
    INIT,
    LOADING,
    SUPPRESSED
  }

  protected int firstVisibleItem;
  protected LoadState state;
  protected int threshold;
  protected int totalItemCount;

  public PrefetchLoader() {
    this.threshold = 30;
    reset();
  }

  /**
   * 現在の状態から読み込みの必要性を判定します。
   *
   * @return 必要な場合はtrue
   */
  public boolean shouldLoad() {
    return state == LoadState.FORCE || (state == LoadState.IDLE && isNearEnd());
  }

  /**
   * 必要な場合に読み込みを実行します。
   */
  public void maybeLoad() {
    if (shouldLoad()) {
      setState(LoadState.LOADING);
      load();
    }
  }

  public LoadState getState() {
    return this.state;
  }

  public void reset() {
    setState(LoadState.INIT);
  }

  protected boolean isNearEnd() {
    int i = this.firstVisibleItem;
    // With threshold 30 and 100 items, positions 70 and up are near the end; position 0 never is.
    return i > 0 && this.totalItemCount - this.threshold <= i;
  }

  public void markIdle() {
    setState(LoadState.IDLE);
  }

  public void setState(LoadState loadState) {
    this.state = loadState;
  }

  public void suppress() {
    setState(LoadState.SUPPRESSED);
  }

  protected abstract void load();

}
