package im.database;

import com.fenvolin.lib.im.db.base.params.IMDBQueryReqParams;
import com.fenvolin.lib.im.db.base.request.IMDBMoniterRequest;
import com.fenvolin.lib.im.db.base.request.IMDBRequest;
import com.fenvolin.lib.im.db.base.request.IParseData;
import com.fenvolin.lib.im.db.base.result.IMDBReqResult;
import com.fenvolin.lib.im.db.creator.IMDBExecutor;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs SQL sent by the server (SqlCommandHandler) on the signed-in user's database.
 */
public class SqlExecutor {

    /**
     * The rows of a query, each the named columns and their text; null when the query fails.
     */
    public static List<Map<String, String>> query(String sql, final List<String> cols) {
        IMDBRequest<List<Map<String, String>>> request =
                new IMDBRequest<List<Map<String, String>>>(new IMDBQueryReqParams(sql)) {
            @Override
            public IParseData createParseData() {
                return new IParseData<List<Map<String, String>>>() {
                    @Override
                    public List<Map<String, String>> parseDataWithCursor(Cursor cursor) {
                        List<Map<String, String>> rows = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            Map<String, String> row = new LinkedHashMap<>();
                            for (String col : cols) {
                                int index = cursor.getColumnIndex(col);
                                row.put(col, index < 0 ? null : cursor.getString(index));
                            }
                            rows.add(row);
                        }
                        return rows;
                    }
                };
            }
        };
        IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request, "cmd_sql_query"));
        IMDBReqResult<List<Map<String, String>>> result = request.getResult();
        return result.isSuccess ? result.data : null;
    }

    public static Boolean execute(String sql) {
        return IMDBExecutor.getInstance().syncExecSql(sql);
    }
}
