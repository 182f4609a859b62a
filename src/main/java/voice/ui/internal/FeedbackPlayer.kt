/*
 * Plays sound and vibration cues for start, cancel, success and failure. Sounds set through the
 * setters are loaded into a lazily built SoundPool, and each is paired with a SoundLoadFuture that
 * the load-complete listener finishes. playEffect plays at once when loading is done. Otherwise it
 * queues a wait of up to one second on a single-thread executor, cancelling any earlier wait so
 * only the newest request is pending. release stops the executor and, under the lock, frees the
 * pool and its maps; later calls rebuild them lazily.
 */
package voice.ui.internal

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.SparseArray
import android.util.SparseIntArray
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * 音声アプリケーションにおいてユーザーの操作状況を伝えるためのフィードバック制御処理をカプセル化する。
 *
 * このクラスは以下の責任を持つ：
 * - 操作状態（開始、キャンセル、失敗、成功）に対応する効果音の再生制御
 * - 状態遷移（開始、成功、キャンセル、失敗）に対応するバイブレーションの実行
 * - 効果音の読み込み完了を待った再生保留
 * - デバイスのバイブレーション機能（VibratorManager / Vibrator）との連携
 */
internal open class FeedbackPlayer(
    private val context: Context,
    private val soundStates: SparseArray<SoundLoadFuture>,
) {

    /**
     * Stores the application context rather than the given one, and starts with no load futures.
     */
    constructor(context: Context) : this(context.applicationContext, SparseArray())

    /** 操作タイプと連動した時間パターン（ミリ秒）の定義 */
    enum class Effect(val vibratePattern: LongArray) {
        /** 押下フィードバック（短い単発）: 30ms */
        START(longArrayOf(30L)),

        /** キャンセルフィードバック（短い単発）: 30ms */
        CANCEL(longArrayOf(30L)),

        /** 失敗フィードバック（短い時間の連続）: 30ms, 30ms */
        FAILURE(longArrayOf(0L, 30L, 60L, 30L)),

        /** 成功フィードバック（短い単発）: 30ms */
        SUCCESS(longArrayOf(30L)),
    }

    private var vibrator: Vibrator? = null

    /**
     * Null until the first ensureSoundPool call and again after release; awaitAndPlay reads it
     * under the lock.
     */
    private var soundPool: SoundPool? = null

    /**
     * Single thread, so delayed plays run one at a time in submission order; release shuts it down
     * and sets it to null.
     */
    private var executorService: ExecutorService? = null

    /**
     * Last delayed play task, tracked so the next playEffect can cancel it.
     */
    private var pendingFuture: Future<*>? = null

    /** 登録された効果音のIDを保持するマップ */
    @JvmField
    val soundIds = SparseIntArray(Effect.entries.size)

    /** 効果音ファイルのリソースIDを保持するマップ */
    private val soundResIds = SparseIntArray(Effect.entries.size)

    /** SoundPoolの再生と解放を排他制御するためのロック */
    private val lock = Any()

    /**
     * 特定のEffectに対応する効果音を再生する。
     *
     * 既存の再生待ちタスクをキャンセルし、音声の読み込みが完了していない場合は
     * バックグラウンドタスクとして予約する。
     */
    fun playEffect(type: Effect) {
        // Building the pool first starts the loads, so a future for this effect exists even on the
        // very first call.
        ensureSoundPool()
        val currentPending = pendingFuture
        // Cancelling with interruption ends the earlier wait in awaitAndPlay, whose
        // InterruptedException is swallowed, so a superseded sound never plays late.
        if (currentPending != null && !currentPending.isDone) {
            currentPending.cancel(true)
        }
        val soundId = soundIds[type.ordinal]
        // An effect with no resource set was never loaded, finds no future, and returns without
        // sound.
        val stateFuture = soundStates[soundId] ?: return
        if (stateFuture.isDone) {
            playWhenReady(stateFuture, soundId)
        } else {
            // Waits up to 1000 ms for the load; if it is still unfinished then, the future's
            // result is still false and nothing plays.
            pendingFuture = scheduleSound(soundId, stateFuture, 1000L)
        }
    }

    /**
     * 音声の読み込みが非同期で完了するのを待機し、準備が整い次第再生するタスクを投入する。
     */
    fun scheduleSound(
        soundId: Int,
        soundStateFuture: SoundLoadFuture,
        timeoutMillis: Long
    ): Future<*> {
        return ensureExecutorService().submit(
            Runnable {
                awaitAndPlay(soundStateFuture, timeoutMillis, this, soundId)
            },
        )
    }

    /** ExecutorServiceを取得する（未生成の場合は生成する） */
    private fun ensureExecutorService(): ExecutorService = executorService
        ?: Executors.newSingleThreadExecutor().also { executorService = it }

    /** SoundPoolを取得する（未生成の場合は生成し、設定済みの効果音を読み込む） */
    fun ensureSoundPool(): SoundPool = soundPool
        ?: createSoundPool().also { pool ->
            pool.setOnLoadCompleteListener { _, soundId, status ->
                soundStates[soundId]?.complete(status == 0)
            }
            // Loads start only after the listener is set, so no completion is missed. Only effects
            // with a nonzero resource ID are loaded, and IDs set after the pool exists are ignored
            // until release clears it.
            Effect.entries.forEach { effect ->
                if (soundResIds[effect.ordinal] != 0) {
                    val soundId = pool.load(
                        context,
                        soundResIds[effect.ordinal],
                        1 /* priority */
                    )
                    // Two maps link an effect to its sound: ordinal to pool sound ID here, and
                    // sound ID to load future next.
                    soundIds.put(effect.ordinal, soundId)
                    soundStates.put(soundId, SoundLoadFuture())
                }
            }
            soundPool = pool
        }

    /** バイブレーターのインスタンスを取得（SDKバージョンに応じた使い分け） */
    private fun ensureVibrator(): Vibrator = vibrator ?: (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // From API S the vibrator comes from VibratorManager; older versions use the deprecated
        // VIBRATOR_SERVICE.
        val vibratorManager =
            context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        vibratorManager.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }).also { vibrator = it }

    /** 現在の音量で効果音を再生する */
    private fun playSound(soundId: Int) {
        val volume = currentVolume()
        ensureSoundPool().play(soundId, volume, volume, 0, 0, 1f)
    }

    /** 読み込み完了を待ち、読み込みに成功していれば効果音を再生する */
    private fun playWhenReady(stateFuture: SoundLoadFuture, soundId: Int) {
        try {
            // get blocks until the load finishes; false means the load failed, so nothing plays.
            if (stateFuture.get()) {
                playSound(soundId)
            }
        } catch (e: InterruptedException) {
            // Ignore
        }
    }

    /** 単一のバイブレーションを実行する。0の場合は振動しない。 */
    @SuppressLint("MissingPermission")
    private fun vibrateOneShot(duration: Long) {
        if (duration == 0L) {
            return
        }
        val vib = ensureVibrator()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Cancelling first replaces any vibration still running with the new one.
            vib.cancel()
            vib.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vib.cancel()
            @Suppress("DEPRECATION")
            vib.vibrate(duration)
        }
    }

    /** Effectに対応する振動パターンを実行する */
    @SuppressLint("MissingPermission")
    private fun vibrateEffect(effect: Effect) {
        val pattern = effect.vibratePattern
        if (pattern.isEmpty()) return
        // One-element patterns play as a single pulse of that length; START, CANCEL and SUCCESS
        // each give 30 ms.
        if (pattern.size == 1) {
            vibrateOneShot(pattern[0])
            return
        }
        val vib = ensureVibrator()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vib.cancel()
            // The waveform alternates off and on times starting with off, so FAILURE's 0, 30, 60,
            // 30 buzzes 30 ms, pauses 60 ms, then buzzes 30 ms; -1 plays it once.
            vib.vibrate(VibrationEffect.createWaveform(pattern, -1 /* repeat=false */))
        } else {
            @Suppress("DEPRECATION")
            vib.cancel()
            @Suppress("DEPRECATION")
            vib.vibrate(pattern, -1 /* repeat=false */)
        }
    }

    /** 開始時のバイブレーションを再生する */
    fun playStartVibration() = vibrateEffect(Effect.START)

    /** 成功時のバイブレーションを再生する */
    fun playSuccessVibration() = vibrateEffect(Effect.SUCCESS)

    /** SoundPoolのインスタンスを生成する */
    open fun createSoundPool(): SoundPool {
        val attributes =
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .build()
        return SoundPool.Builder()
            .setAudioAttributes(attributes)
            .setMaxStreams(1 /* maxStreams */)
            .build()
    }

    /** 現在のメディア音量（0.0〜1.0）を取得する */
    fun currentVolume(): Float {
        // Divides the music stream's current level by its maximum, e.g. 6 of 15 gives 0.4, which
        // play uses as a 0.0 to 1.0 gain.
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        val currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
        return currentVolume / maxVolume
    }

    /** 開始時の効果音のリソースIDを設定する */
    fun setStartSoundId(soundResId: Int) {
        soundResIds.put(Effect.START.ordinal, soundResId)
    }

    /** キャンセル時の効果音のリソースIDを設定する */
    fun setCancelSoundId(soundResId: Int) {
        soundResIds.put(Effect.CANCEL.ordinal, soundResId)
    }

    /** 成功時の効果音のリソースIDを設定する */
    fun setSuccessSoundId(soundResId: Int) {
        soundResIds.put(Effect.SUCCESS.ordinal, soundResId)
    }

    /** 失敗時の効果音のリソースIDを設定する */
    fun setFailureSoundId(soundResId: Int) {
        soundResIds.put(Effect.FAILURE.ordinal, soundResId)
    }

    /** 各状態に対応する効果音を再生する */
    fun playStartSound() = playEffect(Effect.START)

    fun playCancelSound() = playEffect(Effect.CANCEL)

    fun playSuccessSound() = playEffect(Effect.SUCCESS)

    fun playFailureSound() = playEffect(Effect.FAILURE)

    /** キャンセル時・失敗時のバイブレーションを再生する */
    fun vibrateCancel() = vibrateEffect(Effect.CANCEL)

    fun vibrateFailure() = vibrateEffect(Effect.FAILURE)

    /** 再生待ち中のタスクをキャンセルし、サウンド関連リソースを解放する */
    fun release() {
        // shutdownNow interrupts a waiting play task, which then returns quietly; the executor is
        // rebuilt on next use.
        executorService?.shutdownNow()
        executorService = null
        // The lock keeps a delayed play off the pool while the pool is released; soundResIds
        // survive, so a rebuilt pool reloads the same sounds.
        synchronized(lock) {
            soundPool?.release()
            soundPool = null
            soundStates.clear()
            soundIds.clear()
        }
    }

    /**
     * SoundPoolとの状態同期に使用するFutureインターフェースの独自実装。
     *
     * 「読み込み完了フラグ」を同期待ちするためのシンプルな実装を提供する。
     */
    class SoundLoadFuture : Future<Boolean> {
        private var result: Boolean = false
        private var done: Boolean = false
        /**
         * Cancellation is not supported: cancel always returns false and the future is never
         * cancelled.
         */
        override fun cancel(mayInterruptIfRunning: Boolean): Boolean = false

        override fun isCancelled(): Boolean = false

        @Synchronized
        override fun isDone(): Boolean = done

        @Synchronized
        override fun get(): Boolean {
            // Loops so that a spurious wakeup waits again; returns only after complete has run.
            while (!done) {
                (this as Object).wait()
            }
            return result
        }

        @Synchronized
        override fun get(
            timeout: Long,
            unit: TimeUnit
        ): Boolean {
            // Waits at most one timeout period; if the load is still not done afterwards, it
            // returns the initial false.
            if (!done) {
                (this as Object).wait(unit.toMillis(timeout))
            }
            return result
        }

        /** SoundPoolのコールバック時に完了状態をセットする */
        @Synchronized
        fun complete(value: Boolean) {
            // Sets the result before done, and notifyAll wakes every waiting get.
            result = value
            done = true
            (this as Object).notifyAll()
        }
    }

    companion object {
        /**
         * 非同期タスクでサウンドの準備完了を待機し、成功している場合のみ再生する。
         */
        private fun awaitAndPlay(
            soundStateFuture: SoundLoadFuture,
            timeoutMillis: Long,
            feedback: FeedbackPlayer,
            soundId: Int
        ) {
            try {
                val success = soundStateFuture.get(timeoutMillis, TimeUnit.MILLISECONDS)
                if (!success) {
                    return
                }
                synchronized(feedback.lock) {
                    val volume = feedback.currentVolume()
                    // Reads soundPool directly rather than calling ensureSoundPool, so after
                    // release this call does nothing instead of rebuilding the pool.
                    feedback.soundPool?.play(
                        soundId,
                        volume,
                        volume,
                        0 /* priority */,
                        0 /* loop */,
                        1f /* rate */
                    )
                }
            } catch (e: InterruptedException) {
                // Ignore
            }
        }
    }
}
