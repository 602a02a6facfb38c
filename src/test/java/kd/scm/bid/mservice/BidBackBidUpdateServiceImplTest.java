package kd.scm.bid.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BidBackBidUpdateServiceImplTest extends DatabaseTest {

    @Test
    void labelsOpenRoundAndFillsProjectNames() throws Exception {
        execute("insert into t_bid_project_l values('p1', 1, 'zh_CN', 'Road')",
                "insert into t_bid_bidopen(fid, fbillstatus, fbidprojectid, fopentype) values(10, 'XX', 1, 'A'), (11, 'B', 1, 'A')",
                "insert into t_bid_bidevaluation(fid, fbidprojectid) values(20, 1)",
                "insert into t_bid_onlinebideval(fid, fbidprojectid) values(30, 1)");

        assertTrue(new BidBackBidUpdateServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());

        assertEquals(Arrays.asList("第二轮开标"), values("select flistrounds from t_bid_bidopen where fid = 11"));
        for (String table : new String[]{"t_bid_bidopen", "t_bid_bidevaluation", "t_bid_onlinebideval"}) {
            assertEquals(values("select 'Road' from " + table), values("select fbidprojectname from " + table));
            assertEquals(values("select 'Road' from " + table), values("select fbidprojectname from " + table + "_l where flocaleid = 'zh_CN'"));
        }
    }
}
