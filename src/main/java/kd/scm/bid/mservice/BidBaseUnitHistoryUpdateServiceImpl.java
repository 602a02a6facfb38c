/*
 * Copies each material's current base unit onto historical bid bill rows. For each SELECT/UPDATE
 * constant pair, updateBaseUnitData reads the distinct material ids from one table and pages them
 * through PageUtil.listPage. For each page, it loads bd_material's baseunit and batch-updates that
 * table's base-unit column by material id. The passes run in a fixed sequence inside one try
 * block, and success is set only after all of them return.
 */
package kd.scm.bid.mservice;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.bid.business.schedule.file.uitl.PageUtil;

/**
 * @Description 
 * 升级时根据物料基本单位，更新历史的相关单据的基本单位。
 */
public class BidBaseUnitHistoryUpdateServiceImpl implements BidBaseUnitHistoryUpdateService, IUpgradeService {

    private static final String MATERIAL_ENTITY = "bd_material";

    /**
     * Each SELECT must return the material id as its first column, and the paired UPDATE must take
     * the unit id first and the material id second, because updateBaseUnitData reads column 1 and
     * binds parameters in that order.
     */
    private final static String PROJECT_SELECT_UNIT_SQL = "select distinct fmaterialid from t_bid_projectentry";

    private final static String PROJECT_UPDATE_UNIT_SQL = "update t_bid_projectentry set fbaseunitid = ? where fmaterialid = ?";

    private final static String DOCDETAIL_SELECT_UNIT_SQL = "select distinct fmaterialid from t_bid_biddocdetail";

    private final static String DOCDETAIL_UPDATE_UNIT_SQL = "update t_bid_biddocdetail set fbaseunitid = ? where fmaterialid = ?";

    private final static String BOTTOM_SELECT_UNIT_SQL = "select distinct fmaterialid from t_bid_bottom_projectentry";

    private final static String BOTTOM_UPDATE_UNIT_SQL = "update t_bid_bottom_projectentry set fbaseunitid = ? where fmaterialid = ?";

    private final static String PUBLISH_SELECT_UNIT_SQL = "select distinct fmaterialid from t_bid_projectdetail";

    private final static String PUBLISH_UPDATE_UNIT_SQL = "update t_bid_projectdetail set fbaseunitid = ? where fmaterialid = ?";

    private final static String OPEN_SELECT_UNIT_SQL = "select distinct fmaterialid from t_bid_bidopen_supdetail";

    private final static String OPEN_UPDATE_UNIT_SQL = "update t_bid_bidopen_supdetail set fbaseunitid = ? where fmaterialid = ?";

    /**
     * The bottom-entry tables name their columns fbotmaterialid and fbotbaseunitid instead of
     * fmaterialid and fbaseunitid; the pair still keeps the same two-parameter shape.
     */
    private final static String OPEN_BOT_SELECT_UNIT_SQL = "select distinct fbotmaterialid from t_bid_open_bottomentry";

    private final static String OPEN_BOT_UPDATE_UNIT_SQL = "update t_bid_open_bottomentry set fbotbaseunitid = ? where fbotmaterialid = ?";

    private final static String ONLINE_SELECT_UNIT_SQL = "select distinct fmaterialid from t_ten_onlinebid_sd";

    private final static String ONLINE_UPDATE_UNIT_SQL = "update t_ten_onlinebid_sd set fbaseunitid = ? where fmaterialid = ?";

    private final static String QCLARIFY_SELECT_UNIT_SQL = "select distinct fmaterialid from t_bid_qclarifysupdetail";

    private final static String QCLARIFY_UPDATE_UNIT_SQL = "update t_bid_qclarifysupdetail set fbaseunitid = ? where fmaterialid = ?";

    private final static String BUSTALK_SELECT_UNIT_SQL = "select distinct fmaterialid from t_bid_bustalk_supdetail";

    private final static String BUSTALK_UPDATE_UNIT_SQL = "update t_bid_bustalk_supdetail set fbaseunitid = ? where fmaterialid = ?";

    private final static String BUSTALK_ONLINE_SELECT_UNIT_SQL = "select distinct fmaterialid from t_ten_onliebustalkentry_s";

    private final static String BUSTALK_ONLINE_UPDATE_UNIT_SQL = "update t_ten_onliebustalkentry_s set fbaseunitid = ? where fmaterialid = ?";

    private final static String DBACK_SELECT_UNIT_SQL = "select distinct fmaterialid from t_bid_decibackdetail";

    private final static String DBACK_UPDATE_UNIT_SQL = "update t_bid_decibackdetail set fbaseunitid = ? where fmaterialid = ?";

    /**
     * This table uses the fl-prefixed columns flmaterialid and flbaseunitid.
     */
    private final static String DFINAL_SELECT_UNIT_SQL = "select distinct flmaterialid from t_bid_decifinaldetail";

    private final static String DFINAL_UPDATE_UNIT_SQL = "update t_bid_decifinaldetail set flbaseunitid = ? where flmaterialid = ?";

    private final static String DBOT_SELECT_UNIT_SQL = "select distinct fbotmaterialid from t_bid_biddec_bottomentry";

    private final static String DBOT_UPDATE_UNIT_SQL = "update t_bid_biddec_bottomentry set fbotbaseunitid = ? where fbotmaterialid = ?";

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult upgradeResult = new UpgradeResult();
        try {
            BizLog.log("BidBaseUnitHistoryUpdateServiceImpl ：start");
            // Page size passed to every pass; it also sizes the reused parameter list.
            int pageNum = 1000;
            BizLog.log("bidproject ：start");
            updateBaseUnitData(pageNum,PROJECT_SELECT_UNIT_SQL,PROJECT_UPDATE_UNIT_SQL);
            BizLog.log("bidproject ：end");
            BizLog.log("DOC ：start");
            updateBaseUnitData(pageNum,DOCDETAIL_SELECT_UNIT_SQL,DOCDETAIL_UPDATE_UNIT_SQL);
            BizLog.log("DOC ：end");
            BizLog.log("PUBLISH ：start");
            updateBaseUnitData(pageNum,PUBLISH_SELECT_UNIT_SQL,PUBLISH_UPDATE_UNIT_SQL);
            BizLog.log("PUBLISH ：end");
            BizLog.log("BOTTOM ：start");
            updateBaseUnitData(pageNum,BOTTOM_SELECT_UNIT_SQL,BOTTOM_UPDATE_UNIT_SQL);
            BizLog.log("BOTTOM ：end");
            BizLog.log("PUBLISH ：start");
            // Open bills take two passes, one for supplier detail rows and one for bottom entries,
            // both logged under the PUBLISH label.
            updateBaseUnitData(pageNum,OPEN_SELECT_UNIT_SQL,OPEN_UPDATE_UNIT_SQL);
            updateBaseUnitData(pageNum,OPEN_BOT_SELECT_UNIT_SQL,OPEN_BOT_UPDATE_UNIT_SQL);
            BizLog.log("PUBLISH ：end");
            BizLog.log("QCLARIFY：start");
            updateBaseUnitData(pageNum,QCLARIFY_SELECT_UNIT_SQL,QCLARIFY_UPDATE_UNIT_SQL);
            BizLog.log("QCLARIFY ：end");
            BizLog.log("ONLINE ：start");
            updateBaseUnitData(pageNum,ONLINE_SELECT_UNIT_SQL,ONLINE_UPDATE_UNIT_SQL);
            BizLog.log("ONLINE ：end");
            BizLog.log("BUSTALK ：start");
            updateBaseUnitData(pageNum,BUSTALK_SELECT_UNIT_SQL,BUSTALK_UPDATE_UNIT_SQL);
            BizLog.log("BUSTALK ：end");
            BizLog.log("ONLINE BUSTALK ：start");
            updateBaseUnitData(pageNum,BUSTALK_ONLINE_SELECT_UNIT_SQL,BUSTALK_ONLINE_UPDATE_UNIT_SQL);
            BizLog.log("ONLINE BUSTALK ：end");
            BizLog.log("D ：start");
            // Three tables share the D log label, each with its own column names.
            updateBaseUnitData(pageNum,DBACK_SELECT_UNIT_SQL,DBACK_UPDATE_UNIT_SQL);
            updateBaseUnitData(pageNum,DFINAL_SELECT_UNIT_SQL,DFINAL_UPDATE_UNIT_SQL);
            updateBaseUnitData(pageNum,DBOT_SELECT_UNIT_SQL,DBOT_UPDATE_UNIT_SQL);
            BizLog.log("D ：end");
            BizLog.log("BidBaseUnitHistoryUpdateServiceImpl ：success");
            upgradeResult.setSuccess(true);
        }catch (Exception e) {
            // An exception stops the remaining passes; the top frame and message are logged and
            // the result is marked failed.
            BizLog.log("BidBaseUnitHistoryUpdateServiceImpl ：error");
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace != null && stackTrace.length > 0) {
                BizLog.log(stackTrace[0].getClassName()+stackTrace[0].getMethodName()+stackTrace[0].getLineNumber());
            }
            BizLog.log(e.getMessage());
            upgradeResult.setSuccess(false);
        }
        return upgradeResult;
    }

    /**
     * Reads every distinct id from querySql's first column, then, page by page, loads those
     * materials and binds (base unit id, material id) pairs into updateSql, so each row carrying a
     * material gets that material's base unit.
     */
    public void updateBaseUnitData(int pageNum,String querySql,String updateSql) {
        List<Long> materialIdList = new ArrayList<>(16);
        DB.query(DBRoute.of("scm"), querySql,
                (ResultSet rs) -> {
                    while (rs.next()) {
                        // getLong returns 0 for a SQL null, so a row with no material id enters
                        // the list as 0.
                        materialIdList.add(rs.getLong(1));
                    }
                    return null;
                });
        BizLog.log("updateBaseUnitData size："+materialIdList.size());
        Map<Integer, List<?>> listMap = PageUtil.listPage(materialIdList, pageNum);
        List<Object[]> paramsList = new ArrayList<>(pageNum);
        for (Map.Entry<Integer,List<?>> listData : listMap.entrySet()) {
            // The list is reused across pages, so it is cleared first to keep one page's pairs
            // from being sent again with the next.
            paramsList.clear();
            List<?> currentList = listData.getValue();
            // 处理这个子集合
            // 根据物料id（currentList）
            // 批量查询物料的基本单位，批量更新到对应的单据中
            DynamicObject[] materialArray = BusinessDataServiceHelper.load(MATERIAL_ENTITY,
                    "id,baseunit",
                    new QFilter[]{new QFilter("id", "in", currentList)});
            // A page whose ids match no material is skipped without any update.
            if ( materialArray == null || materialArray.length <= 0 ) {
                continue;
            }
            for (DynamicObject material : materialArray) {
                DynamicObject baseUnit = material.getDynamicObject("baseunit");
                // A material without a base unit adds no pair, so rows holding it keep their
                // current unit value.
                if (baseUnit == null) {
                    continue;
                }
                Object[] param = new Object[2];
                // The order must match the UPDATE placeholders: unit id for the set clause,
                // material id for the where clause; material 5 with unit 9 sends (9, 5).
                param[0] = baseUnit.getLong("id");
                param[1] = material.getLong("id");
                paramsList.add(param);
            }
            if ( paramsList != null && paramsList.size() > 0 ) {
                // One batch per page, each pair updating all rows of that material in the table.
                DB.executeBatch(DBRoute.of("scm"),updateSql,paramsList);
                BizLog.log("DB.executeBatch："+paramsList.size());
            }
        }
    }

}
