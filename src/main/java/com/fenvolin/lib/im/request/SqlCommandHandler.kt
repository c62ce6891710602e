/*
 * Parses a JSON command pushed from the backend and picks an action by its integer cmd field.
 * Commands 1 to 3 are only logged. Command 4 runs the given SQL on an executor pool and reports
 * the outcome. Any other value, including a missing cmd that optInt turns into 0, falls to the
 * unsupported branch. Content that is not valid JSON is dropped by the empty catch with nothing
 * logged.
 */
package com.fenvolin.lib.im.request

import com.fenvolin.lib.im.util.IMLog
import com.fenvolin.lib.im.util.IMReportManager
import com.fenvolin.lib.im.util.others.AppUtils2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 处理后台下发的命令，目前只执行 sql 语句命令
 */
object SqlCommandHandler {

    fun handleCommand(msgId: Long, content: String) {
        IMLog.info("-lz- 收到后台下发命令 $msgId, $content")
        try {
            val json = JSONObject(content)
            val cmd = json.optInt("cmd")
            val params: JSONObject? = json.optJSONObject("params")
            when (cmd) {
                1 -> {
                    IMLog.info("-lz- 修复数据库命令")
                }
                2 -> {
                    IMLog.info("-lz- 重置联系人命令")
                }
                3 -> {
                    IMLog.info("-lz- 重置锚点表命令")
                }
                4 -> {
                    IMLog.info("-lz- 执行 sql 语句命令")
                    // Without a params object, command 4 is logged but nothing runs; with one, the
                    // SQL is handed to AppUtils2's executor pool rather than run inline.
                    if (params != null) {
                        AppUtils2.executeOnExecutorPool(Runnable {
                            executeSql(params)
                        })
                    }
                }
                else -> {
                    IMLog.info("-lz- 暂不支持的命令")
                }
            }
        } catch (e: JSONException) {
        }
    }

    private fun executeSql(json: JSONObject) {
        val sqlType = json.optString("sqlType")
        val sql = json.optString("sql")
        // Any sqlType other than exactly "query", including a missing one, is run as a statement
        // through SqlExecutor.execute.
        if (sqlType == "query") {
            val cols = ArrayList<String>()
            // Column names come from the "type" array: for example, ["id","name"] gives cols [id,
            // name], and a missing array gives an empty list.
            val colArray = json.optJSONArray("type") ?: JSONArray()
            val length = colArray.length()
            for (i in 0 until length) {
                val col = colArray.optString(i)
                cols.add(col)
            }
            val start = System.currentTimeMillis()
            val result = im.database.SqlExecutor.query(sql, cols)
            IMLog.info("-lz- $sql 执行结果 $result")
            val map = mutableMapOf<String, String>()
            map["sql"] = sql
            map["sqlResult"] = result.toString()
            map["time"] = (System.currentTimeMillis() - start).toString()
            // Both branches report the same three fields: the SQL, its result as text, and the
            // milliseconds measured around the executor call alone.
            IMReportManager.getInstance().simpleReportWithoutPage("3059", "im_cmd_exec_sql", map)
        } else {
            val start = System.currentTimeMillis()
            val success = im.database.SqlExecutor.execute(sql)
            IMLog.info("-lz- $sql 执行结果 $success")
            val map = mutableMapOf<String, String>()
            map["sql"] = sql
            map["sqlResult"] = success.toString()
            map["time"] = (System.currentTimeMillis() - start).toString()
            IMReportManager.getInstance().simpleReportWithoutPage("3059", "im_cmd_exec_sql", map)
        }
    }
}
