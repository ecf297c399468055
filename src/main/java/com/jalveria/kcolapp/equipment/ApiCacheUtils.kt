/*
 * Manages an on-disk OkHttp response cache in the app cache directory, plus small request helpers.
 * getCacheConfig builds a 10 MB Cache at the http-resp-cache path, and clearCache later deletes
 * that folder file by file; only after a complete wipe does it call update(null) on the
 * ApiClient's httpClient. A companion flag, shared by every instance, lets one translation request
 * skip the cache: invalidateTranslationCache adds a no-cache header and then clears the flag.
 * offlineResponse builds a local reply that carries the NO_NETWORK code, and logRequest appends
 * timing lines to a text file in external storage.
 */
package com.jalveria.kcolapp.equipment

import android.content.Context
import com.jalveria.kcolapp.api.ApiClient
import com.jalveria.kcolapp.error.ErrorCode
import com.jalveria.kcolapp.AppContextKt.getAppContext
import okhttp3.Cache
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * To cache the api Http responses.
 */
class ApiCacheUtils(private val context: Context = getAppContext().context) {

    /**
     * getCacheConfig and clearCache both use this path, so clearCache removes the same folder the
     * Cache object writes to.
     */
    private var cachePath = context.cacheDir.absolutePath + "/http-resp-cache"

    /**
     * The default-argument form Java callers use: bit 0 of mask takes the application's context.
     */
    constructor(context: Context?, mask: Int, marker: Any?) :
        this(if (mask and 1 != 0 || context == null) getAppContext().context else context)

    companion object {
        // Because the flag lives in the companion, setting it through one instance affects the
        // next translation request made through any instance.
        private var cachingEnabled = false

        /**
         * When 'true', the next translation request is sent without using the http cache.
         * @return boolean
         */
        fun isCachingEnabled(): Boolean = cachingEnabled

        fun setCachingEnabled(b: Boolean) {
            cachingEnabled = b
        }
    }

    //## Delete all the http cached files
    fun clearCache() {
        AppLogger.logValue("KMHttpCaching", "KMApiUtils.clearCache(): clearing http response cache")
        // delete all the cached http response of all APIs
        if (deleteRecursively(File(cachePath))) {
            AppLogger.logValue("KMHttpCaching", "KMApiUtils.clearCache(): deleted the cache files")
            // This runs only when deleteRecursively returned true. If the cache folder was never
            // created, that call returns false, so this step is skipped.
            ApiClient.getInstance().httpClient.update(null)
        }
    }

    //## Delete the http cached file recursively
    private fun deleteRecursively(fileOrDirectory: File?): Boolean {
        // Children are deleted before their directory, because File.delete fails on a directory
        // that is not empty. The first child that fails stops the walk and makes the whole call
        // return false.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.list()) {
                val v = deleteRecursively(File(fileOrDirectory, child))
                if (!v) {
                    return false
                }
            }
        } else if (fileOrDirectory == null || !fileOrDirectory.isFile) {
            return false
        }
        return fileOrDirectory.delete()
    }

    fun addNoCacheHeader(requestBuilder: Request.Builder) {
        requestBuilder.header("Cache-Control", "no-cache")
    }

    /**
     * Each call creates a new Cache object over the same folder, so callers are expected to call
     * this once when they build the client. The size limit is 10485760 bytes.
     */
    fun getCacheConfig(): Cache {
        val cacheDir = File(cachePath)
        val cacheSize = (10 * 1024 * 1024).toLong() // 10 MB
        val myCache = Cache(cacheDir, cacheSize)

        AppLogger.logValue("KMHttpCaching", "KMApiUtils.getCacheConfig(). cache path= $cacheDir")
        return myCache
    }

    /**
     * The result is a random 36-character UUID, hyphens included, in upper case.
     */
    fun generateRequestId(): String = (UUID.randomUUID()).toString().uppercase()

    /**
     * No network call is made here. The caller's builder is filled in and returned, so the caller
     * can return it in place of a real response.
     */
    fun offlineResponse(originalRequest: Request, responseBuilder: Response.Builder): Response {
        responseBuilder.request(originalRequest)
        responseBuilder.protocol(Protocol.HTTP_2)
        responseBuilder.code(ErrorCode.NO_NETWORK.code)
        responseBuilder.message("No Network: Please check your internet connection")
        // The empty JSON object lets JSON parsers read the body without failing.
        responseBuilder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), "{}"))
        return responseBuilder.build()
    }

    fun invalidateTranslationCache(url: String, requestBuilder: Request.Builder) {
        // Once the no-cache header is added, the flag is reset, so only one matching request
        // bypasses the cache per call to setCachingEnabled(true).
        if (isCachingEnabled() && url.contains("content/translations")) {
            AppLogger.logValue("KMHttpCaching", "KMApiUtils.invalidateTranslationCache(): disabling cache for Translation request")
            addNoCacheHeader(requestBuilder)
            setCachingEnabled(false)
        }
    }

    /**
     * This method returns if caching is supported in the current environment
     * @return boolean - true if cache is supported in this environment
     */
    val isCacheSupported: Boolean get() = false

    fun isProdEnv(env: String): Boolean = "prod" == env

    //## Append the request details to the request log file
    fun logRequest(apiName: String, method: String, diff: Long, extID: String, statusCode: Int) {
        if (!isProdEnv("chinaProd") && !isProdEnv("prod")) {
            val logLines = apiName.replace(apiBasePath(), "") + " || " +
                    method + " || " + diff + "(millis) || " +
                    extID + " || " +
                    currentTimestamp() + "(UTC) || " +
                    "StatusCode(" + statusCode + ") || Android\n"
            val currentLog = "${context.getExternalFilesDir(null)}/kone-request-log.txt"
            val logFile = File(currentLog)
            if (logFile.exists()) {
                // This uses integer division, so a 1.9 MB file gives 1 and is kept, while a 2 MB
                // file gives 2 and is deleted.
                val size = logFile.length() / (1024 * 1024)
                if (size > 1) { // if the file has grown past the size limit, delete it
                    AppLogger.logValue("LogFile", "log file size is exceeding the limit of $size MBs.so deleting")
                    logFile.delete()
                }
            }
            var fos: FileOutputStream? = null
            try {
                // The file is opened with append set to true, so each call adds a line and keeps
                // the ones before it.
                fos = FileOutputStream(currentLog, true)
                fos.write(logLines.toByteArray())
            } catch (exception: FileNotFoundException) {
                exception.printStackTrace()
            } catch (exception: IOException) {
                exception.printStackTrace()
            } finally {
                // The stream is closed in finally even when the write fails. Errors are only
                // printed, so logging never throws to the caller.
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun currentTimestamp(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // The formatter is set to UTC so the time matches the "(UTC)" label in the log line.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(Date())
    }

    /**
     * logRequest removes this prefix, so "/mobile/api/v2/users" is logged as "/users".
     */
    private fun apiBasePath(): String = "/mobile/api/v2"
}
