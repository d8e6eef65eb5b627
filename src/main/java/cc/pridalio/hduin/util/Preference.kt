package cc.pridalio.hduin.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings and signed-in user's data, kept in the SharedPreferences file "Preference".
 * Strings read as "" when absent.
 */
class Preference private constructor(context: Context) {
    @JvmField
    val sharedPreferences: SharedPreferences =
            context.applicationContext.getSharedPreferences("Preference", Context.MODE_PRIVATE)

    operator fun get(key: String): String = sharedPreferences.getString(key, "") ?: ""

    fun getString(key: String): String = get(key)

    fun put(key: String, value: String?) = putString(key, value)

    fun putString(key: String, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun setAccessToken(token: String?) = putString("accessToken", token)

    /** "times,speed,distance" of the running record. */
    fun setRunInfo(runInfo: String) = putString("runCache", runInfo)

    /** "week,weekday,schoolYear,semester,termStart": see DateUtil.parseMarkTime. */
    fun setMarkTime(markTime: String) = putString("markTime", markTime)

    fun setBalance(balance: String) = putString("balance", balance)

    /** Stores every key of [data] (as DateUtil.toPreferenceData gives it). */
    fun save(data: Map<String, String>) {
        val editor = sharedPreferences.edit()
        for ((key, value) in data) editor.putString(key, value)
        editor.apply()
    }

    fun setWechatToken(token: String?) = putString("wechatToken", token)

    /** Removes every stored value: the user is signed out. */
    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        @JvmField
        val companion: Companion = this

        @JvmStatic
        fun get(context: Context): Preference = getInstance(context)

        @JvmStatic
        fun getInstance(context: Context): Preference = Preference(context)

        @JvmStatic
        fun get(preference: Preference, key: String): String = preference[key]

        @JvmStatic
        fun getString(preference: Preference, key: String): String = preference[key]
    }
}
