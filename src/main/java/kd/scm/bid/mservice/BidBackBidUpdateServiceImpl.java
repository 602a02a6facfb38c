/*
 * Implements the upgrade service's beforeExecuteSqlWithResult by rewriting the listrounds label of
 * open bills and copying the zh_CN bid project name into three bill tables and their _l tables.
 * updateOpenRounds loads bills whose billstatus is not "XX", counts the "XX" rows per project and
 * open type with direct SQL, and saves a round label on each loaded bill. updateBidProjectName
 * then runs updateName once per table. Success is set only after both steps return; on an
 * exception, the error is logged and the result is returned without success set.
 */
package kd.scm.bid.mservice;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.BizLog;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.bid.business.bill.serviceImpl.BidOpenServiceImpl;

/**
 * @Description 升级时更新开标单的开标轮次，并补全开标、评标单据中的招标项目名称
 */
public class BidBackBidUpdateServiceImpl implements BidBackBidUpdateService, IUpgradeService {

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult upgradeResult = new UpgradeResult();
        try {
            updateOpenRounds();
            updateBidProjectName();
            BizLog.log("BidBackBidUpdateServiceImpl ：success！");
            upgradeResult.setSuccess(true);
        }catch (Exception e) {
            // Logs the class, method and line of the top stack frame run together with no
            // separators, then logs the message.
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace != null && stackTrace.length > 0) {
                BizLog.log(stackTrace[0].getClassName()+stackTrace[0].getMethodName()+stackTrace[0].getLineNumber());
            }
            BizLog.log(e.getMessage());
        }
        return upgradeResult;
    }

    public void updateOpenRounds() {
        // 查询状态不为XX的开标单
        DynamicObject[] bidOpens = BusinessDataServiceHelper.load("bid_bidopen",
                "rounds,listrounds,bidproject,opentype",
                new QFilter[]{new QFilter("id", "!=", 0L),
                new QFilter("billstatus", "!=", "XX")});
        if ( bidOpens == null || bidOpens.length == 0 ) {
            return;
        }
        // 按项目和开标类型统计状态为XX的开标单数量，用于计算轮次
        String sql = "select fbidprojectid,fopentype from t_bid_bidopen where fbillstatus = ?";
        // Counts are keyed by project id followed by open type, the same string getKey builds from
        // a loaded bill, so both sides must keep one format.
        Map<String,Integer> openHistoryMap = DB.query(DBRoute.of("scm"), sql,
                new Object[]{"XX"},
                (ResultSet rs) -> {
                    Map<String,Integer> innerMap = new HashMap<>(16);
                    while (rs.next()) {
                        long bidprojectid = rs.getLong("fbidprojectid");
                        String openType = rs.getString("fopentype");
                        // 计算轮次次数
                        Integer rounds = innerMap.getOrDefault(bidprojectid+openType, 1);
                        rounds++;
                        innerMap.put(bidprojectid+openType,rounds);
                    }
                    return innerMap;
                });
        for (DynamicObject bidOpen : bidOpens) {
            // getKey returns null when the project or open type is missing; get(null) finds
            // nothing because no null key is ever stored, so such bills take the round-one branch.
            Integer rounds = openHistoryMap.get(getKey(bidOpen));
            if ( rounds == null ) {
                bidOpen.set("listrounds", String.format(ResManager.loadKDString("第%s轮开标", "BidBackBidUpdateServiceImpl_0", "scm-bid-mservice", new Object[0]),BidOpenServiceImpl.toChinese("1")));
            } else {
                bidOpen.set("listrounds", String.format(ResManager.loadKDString("第%s轮开标", "BidBackBidUpdateServiceImpl_0", "scm-bid-mservice", new Object[0]),BidOpenServiceImpl.toChinese(String.valueOf(rounds))));
            }
        }
        // Every loaded bill is saved in one call, whether or not its key matched a count.
        SaveServiceHelper.save(bidOpens);
    }

    protected void updateBidProjectName() {
        // Each table named here needs a matching table with the _l suffix, since updateName reads
        // and writes tableName_l.
        String[] splitTable = new String[]{"t_bid_bidopen","t_bid_bidevaluation","t_bid_onlinebideval"};
        for (String tableEntityName : splitTable) {
            updateName(tableEntityName);
        }
    }

    public void updateName(String tableName) {
        // The left join keeps bills without a zh_CN project name; their name comes back null and
        // is dropped below, so those bills are left untouched.
        String sql = "select t1.fid as id,t2.fname as bidprojectname from "+tableName+" t1 left join t_bid_project_l t2 on t1.fbidprojectid = t2.fid and t2.flocaleid = 'zh_CN'";
        Map<Object,String> reMap = DB.query(DBRoute.of("scm"),sql,(rs) -> {
            Map<Object,String> resultMap = new HashMap<>(16);
            while (rs.next()) {
                long id = rs.getLong("id");
                String bidprojectname = rs.getString("bidprojectname");
                if (bidprojectname != null) {
                    resultMap.put(id,bidprojectname);
                }
            }
            return resultMap;
        });
        if (reMap == null || reMap.isEmpty()) {
            return;
        }
        // A bill with no zh_CN row in the _l table gets one with a fresh pkid; an existing zh_CN
        // row takes the name. The main table's column is then set to the same name.
        Set<Long> localized = DB.query(DBRoute.of("scm"),"select fid from "+tableName+"_l where flocaleid = 'zh_CN'",(rs) -> {
            Set<Long> ids = new HashSet<>(16);
            while (rs.next()) {
                ids.add(rs.getLong("fid"));
            }
            return ids;
        });
        // The table name is concatenated into the statement text; the caller shown passes only
        // fixed names.
        String insertSql = "insert into "+tableName+"_l(fpkid,fid,flocaleid,fbidprojectname)values(?,?,'zh_CN',?)";
        List<Object[]> paramList = new ArrayList<>();
        String updateSql = "update "+tableName+" set fbidprojectname = ? where fid = ?";
        List<Object[]> uParamList = new ArrayList<>();
        reMap.forEach((key,value) -> {
            // Keys are boxed longs from rs.getLong, so contains matches the Long ids collected
            // from the _l table.
            if (!localized.contains(key)) {
                String pkid = Uuid16.create().toString();
                paramList.add(new Object[]{pkid,key,value});
            }
            uParamList.add(new Object[]{value,key});
        });
        if ( paramList.size() > 0 ) {
            // Inserts run before the _l update, so newly added rows are updated again and end with
            // the same name.
            DB.executeBatch(DBRoute.of("scm"),insertSql,paramList);
        }
        if ( uParamList.size() > 0 ) {
            DB.executeBatch(DBRoute.of("scm"),updateSql,uParamList);
            // One parameter list serves both updates because both statements take the name first
            // and the fid second.
            DB.executeBatch(DBRoute.of("scm"),"update "+tableName+"_l set fbidprojectname = ? where fid = ? and flocaleid = 'zh_CN'",uParamList);
        }
    }

    /**
     * Returns the project primary key followed by the open type, e.g. 100 and "A" give "100A", or
     * null if either is absent.
     */
    protected String getKey(DynamicObject bidOpen) {
        DynamicObject bidproject = bidOpen.getDynamicObject("bidproject");
        if (bidproject == null) {
            return null;
        }
        String opentype = bidOpen.getString("opentype");
        if (opentype == null) {
            return null;
        }
        return bidproject.getPkValue() + opentype;
    }

}
