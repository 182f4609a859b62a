/*
 * Exposes static entry points that set up, refresh and read a stored ad identifier. Each call
 * looks up its own collaborator on ServiceLocator (primary, secondary, tertiary, reporter or
 * notifier) instead of keeping state in this object. The two refresh calls return at once and do
 * their work in a GlobalScope coroutine. The two getters read the "ACOOKIE_NAME" and
 * "ACOOKIE_VALUE" preferences synchronously through appPref.
 */
package jp.co.weltalin.android.ads.acookie

import android.content.Context

import app.acookie.GetValueOutput
import app.acookie.InitInput
import app.acookie.NameValueResult
import app.acookie.QueueDrainer
import app.acookie.runACookieRequestJob

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import providers.ServiceLocator

object YJACookieLibrary {

    /**
     * AdID を扱うための初期化を行います。
     * @param applicationContext アプリケーションコンテキスト
     * @param isDebug デバッグフラグ
     * @param isDisabledLoginAuthWhenDebug デバッグ時のログイン認証を避けるフラグ
     */
    @JvmStatic
    @JvmOverloads
    fun init(applicationContext: Context, isDebug: Boolean = false, isDisabledLoginAuthWhenDebug: Boolean = false) {
        ServiceLocator.primary.init(
            InitInput(applicationContext, isDebug, isDisabledLoginAuthWhenDebug)
        )
    }

    /**
     * AdID を更新します。
     */
    @JvmStatic
    fun update() {
        val dependency = ServiceLocator.secondary
        val context = dependency.appContext.context
        // With no application context nothing is launched, and the call returns without signalling
        // this.
        if (context != null) {
            // A GlobalScope job is bound to no lifecycle, so update returns before the request job
            // finishes.
            GlobalScope.launch {
                runACookieRequestJob(dependency, context)
            }
        }
    }

    /**
     * AdID を強制的に更新します。
     */
    @JvmStatic
    fun updateForcibly() {
        val dependency = ServiceLocator.tertiary
        val context = dependency.appContext.context
        if (context != null) {
            GlobalScope.launch {
                // The forced path drains the queue through QueueDrainer instead of calling
                // runACookieRequestJob.
                QueueDrainer(dependency, context).drain()
            }
        }
    }

    /**
     * 保存されている AdIDを取得します。
     */
    @JvmStatic
    fun getValue(): String? {
        val reporter = ServiceLocator.reporter
        val context = reporter.appContext.context
        // A missing context gives null, the same result as an unset preference.
        val output = if (context == null) {
            GetValueOutput(null)
        } else {
            reporter.appPref.clear(context)
            GetValueOutput(reporter.appPref.getString(context, "ACOOKIE_VALUE", null))
        }
        return output.value
    }

    /**
     * 保存されている AdIDを「名前=値」の形式で取得します。
     */
    @JvmStatic
    fun getValueWithName(): String? {
        val notifier = ServiceLocator.notifier
        val context = notifier.appContext.context
        val result = if (context == null) {
            NameValueResult(null)
        } else {
            notifier.appPref.clear(context)
            val name = notifier.appPref.getString(context, "ACOOKIE_NAME", null)
            // Both parts must be non-empty. For example, name "A" and value "1" give "A=1", while
            // an empty name or value gives null.
            if (!name.isNullOrEmpty()) {
                val value = notifier.appPref.getString(context, "ACOOKIE_VALUE", null)
                if (!value.isNullOrEmpty()) NameValueResult("$name=$value") else NameValueResult(null)
            } else {
                NameValueResult(null)
            }
        }
        return result.nameValue
    }
}
