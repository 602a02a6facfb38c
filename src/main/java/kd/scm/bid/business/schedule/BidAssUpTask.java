/*
 * Copies each bid evaluation's round label from the open bill it points at: one joined query
 * builds a map of evaluation id to label, and one batch update writes the labels back.
 */
package kd.scm.bid.business.schedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Bid evaluation data update: each evaluation bill takes the round label of its open bill.
 */
public class BidAssUpTask {

    public void updateAssData() {
        String sql = "select t1.fid as id,t2.flistrounds as listrounds from t_bid_bidevaluation t1 inner join t_bid_bidopen t2 on t1.fbidopenid = t2.fid";
        Map<Object,String> reMap = DB.query(DBRoute.of("scm"),sql,(rs) -> {
            Map<Object,String> resultMap = new HashMap<>(16);
            while (rs.next()) {
                String listrounds = rs.getString("listrounds");
                // Null labels are skipped, so an evaluation whose open bill has none keeps its own
                // value.
                if (listrounds != null) {
                    resultMap.put(rs.getLong("id"),listrounds);
                }
            }
            return resultMap;
        });
        // No matches means there is nothing to write, so the batch is not run.
        if (reMap == null || reMap.isEmpty()) {
            return;
        }
        String updateSql = "update t_bid_bidevaluation set flistrounds = ? where fid = ?";
        List<Object[]> paramList = new ArrayList<>();
        reMap.forEach((key,value) -> paramList.add(new Object[]{value,key}));
        DB.executeBatch(DBRoute.of("scm"),updateSql,paramList);
    }
}
