/*
 * Wraps ContentResolver query, insert, update and delete calls so that each one first writes a log
 * line through PrivacyProxyUtil.Util.doFilePrinter and then passes the same arguments unchanged to
 * the resolver. Each overload has the parameters of a ContentResolver method plus the resolver as
 * a leading parameter, and @JvmStatic lets Java call it as a plain static method. Before logging,
 * the URI goes through uriToLog, which shortens contacts, calendar, call and SMS URIs to a fixed
 * label. No state is shared, so the calls can be made in any order.
 */
package com.yl.lib.privacy_proxy

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal

import com.yl.lib.sentry.hook.util.PrivacyProxyUtil

/**
 * 适配器
 */
class PrivacyProxyResolver {
    object Proxy {
        /**
         *  查询服务
         */
        @JvmStatic
        fun query(
            contentResolver: ContentResolver?, uri: Uri, projection: Array<String?>?,
            selection: String?, selectionArgs: Array<String?>?, sortOrder: String?
        ): Cursor? {
            // The log line is written before the resolver is called, so the attempt is recorded
            // even when the resolver is null or the query throws.
            PrivacyProxyUtil.Util.doFilePrinter("query", "查询服务: " + uriToLog(uri))
            // With a null resolver the safe call skips the query and returns null, so callers must
            // handle a null cursor whether the resolver or the provider produced it.
            return contentResolver?.query(
                uri, projection, selection,
                selectionArgs, sortOrder
            )
        }

        /**
         *  查询服务
         */
        @JvmStatic
        fun query(
            contentResolver: ContentResolver?, uri: Uri, projection: Array<String?>?,
            selection: String?, selectionArgs: Array<String?>?, sortOrder: String?,
            cancellationSignal: CancellationSignal?
        ): Cursor? {
            PrivacyProxyUtil.Util.doFilePrinter("query", "查询服务: " + uriToLog(uri))
            return contentResolver?.query(
                uri, projection, selection,
                selectionArgs, sortOrder, cancellationSignal
            )
        }

        /**
         *  查询服务
         */
        @JvmStatic
        fun query(
            contentResolver: ContentResolver?, uri: Uri, projection: Array<String?>?,
            queryArgs: Bundle?, cancellationSignal: CancellationSignal?
        ): Cursor? {
            PrivacyProxyUtil.Util.doFilePrinter("query", "查询服务: " + uriToLog(uri))
            // The Bundle-based query form exists in ContentResolver only from API 26, so the
            // device level decides whether this call can succeed.
            return contentResolver?.query(
                uri, projection, queryArgs,
                cancellationSignal
            )
        }

        /**
         *  增加服务
         */
        @JvmStatic
        fun insert(contentResolver: ContentResolver?, url: Uri, values: ContentValues?): Uri? {
            PrivacyProxyUtil.Util.doFilePrinter("insert", "增加服务: " + uriToLog(url))
            return contentResolver?.insert(url, values)
        }

        /**
         *  增加服务
         */
        @JvmStatic
        fun insert(
            contentResolver: ContentResolver?, url: Uri, values: ContentValues?,
            extras: Bundle?
        ): Uri? {
            PrivacyProxyUtil.Util.doFilePrinter("insert", "增加服务: " + uriToLog(url))
            // The insert, update and delete overloads that take an extras Bundle exist in
            // ContentResolver only from API 30.
            return contentResolver?.insert(url, values, extras)
        }

        /**
         *  更新服务
         */
        @JvmStatic
        fun update(
            contentResolver: ContentResolver?, uri: Uri, values: ContentValues?,
            where: String?, selectionArgs: Array<String?>?
        ): Int? {
            PrivacyProxyUtil.Util.doFilePrinter("update", "更新服务: " + uriToLog(uri))
            // The row count comes back boxed as Int?, and it is null only when the resolver is
            // null.
            return contentResolver?.update(uri, values, where, selectionArgs)
        }

        /**
         *  更新服务
         */
        @JvmStatic
        fun update(
            contentResolver: ContentResolver?, uri: Uri, values: ContentValues?,
            extras: Bundle?
        ): Int? {
            PrivacyProxyUtil.Util.doFilePrinter("update", "更新服务: " + uriToLog(uri))
            return contentResolver?.update(uri, values, extras)
        }

        /**
         *  删除服务
         */
        @JvmStatic
        fun delete(
            contentResolver: ContentResolver?, url: Uri, where: String?,
            selectionArgs: Array<String?>?
        ): Int? {
            PrivacyProxyUtil.Util.doFilePrinter("delete", "删除服务: " + uriToLog(url))
            return contentResolver?.delete(url, where, selectionArgs)
        }

        /**
         *  删除服务
         */
        @JvmStatic
        fun delete(contentResolver: ContentResolver?, url: Uri, extras: Bundle?): Int? {
            PrivacyProxyUtil.Util.doFilePrinter("delete", "删除服务: " + uriToLog(url))
            return contentResolver?.delete(url, extras)
        }

        /**
         * The URI text is matched against substrings in a fixed order, and the first match wins,
         * so a URI that contains both "contact" and "calls" gets the contacts label. The match is
         * case-sensitive, and a null URI gives an empty string.
         */
        private fun uriToLog(url: Uri?): String {
            if (url == null) return ""
            val urlText = url.toString()
            if (urlText.contains("contact")) {
                return "联系人"
            }
            if (url.toString().contains("calendar")) {
                return "日历"
            }
            if (url.toString().contains("calls")) {
                return "通话"
            }
            return if (url.toString().contains("sms")) {
                "短信"
            } else {
                // Any URI that matches none of the substrings is logged in full.
                url.toString()
            }
        }
    }
}
