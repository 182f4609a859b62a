package app.audio2

/**
 * AudioRecord の問い合わせが負のエラーコードを返したことを示す例外。
 *
 * @param errorCode AudioRecord が返したエラーコード (ERROR, ERROR_BAD_VALUE など)
 */
class AudioRecordException(val errorCode: Int) : RuntimeException("AudioRecord error: $errorCode")
