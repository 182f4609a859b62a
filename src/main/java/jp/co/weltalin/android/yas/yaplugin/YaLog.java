/*
 * Static log helpers; logThrowable prints a stack trace only when logLevel reaches 4.
 */
package jp.co.weltalin.android.yas.yaplugin;

/**
 * ロガー
 */
abstract class YaLog {
	private static int logLevel = 1;

	static void logWarning(String message){
	}

	static void logError(String message){
	}

	static void logThrowable(Throwable tr){
		if(4 <= logLevel){
			tr.printStackTrace();
		}
	}
}
