package wakeup;

import jp.co.weltalin.android.ymail.receiver.WakeUpBroadcastReceiver;

/**
 * Implemented by the generated component; Hilt_WakeUpBroadcastReceiver casts the broadcast
 * receiver component to this and injects the receiver's fields through it.
 */
public interface WakeUpReceiverComponent {
  void inject(WakeUpBroadcastReceiver receiver);
}
