package speech.recognition

import app.speech.NBestResult
import app.speech.TranscriptToken

/**
 * 音声認識の結果を含むデータクラス
 *
 * @property result 音声認識結果
 * @property filteredResult フィルタリングされた音声認識結果
 * @property nBestResults 音声認識のN-Best結果
 * @property isFinished 音声認識が最後かどうかのフラグ。true の場合は最後の結果
 * @property isStartPointDetected 発声の開始が検出されたかどうか
 * @property isEndPointDetected 発声の終了が検出されたかどうか
 * @property detailResults 詳細情報を含む結果
 */
data class RecognizeResult(
    val result: String,
    val filteredResult: String?,
    val nBestResults: List<NBestResult>?,
    val isFinished: Boolean,
    val isStartPointDetected: Boolean,
    val isEndPointDetected: Boolean,
    val detailResults: List<TranscriptToken>?
)
