/*
 * Tests the open-bill upgrade. It labels open bills with their round in Chinese numerals and
 * copies the Chinese project name into the open, evaluation and online evaluation tables and their
 * locale tables. Round numbers count the 'XX' rows that share a bill's project and open type.
 */
package kd.scm.bid.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.scm.bid.business.bill.serviceImpl.BidOpenServiceImpl;

class BidBackBidUpdateServiceImplTest extends DatabaseTest {

    @Test
    void labelsOpenRoundAndFillsProjectNames() throws Exception {
        execute("insert into t_bid_project_l values('p1', 1, 'zh_CN', 'Road')",
                "insert into t_bid_bidopen(fid, fbillstatus, fbidprojectid, fopentype) values(10, 'XX', 1, 'A'), (11, 'B', 1, 'A')",
                "insert into t_bid_bidevaluation(fid, fbidprojectid) values(20, 1)",
                "insert into t_bid_onlinebideval(fid, fbidprojectid) values(30, 1)",
                "insert into t_bid_bidopen_l values('l1', 11, 'zh_CN', 'old')");

        // Running twice must still succeed. Each locale table must then hold exactly as many zh_CN
        // rows as its main table, so the second run cannot add duplicates.
        assertTrue(new BidBackBidUpdateServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());
        assertTrue(new BidBackBidUpdateServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());

        // Bill 10 is an 'XX' row with the same project and open type, so bill 11 is round two.
        assertEquals(Arrays.asList("第二轮开标"), values("select flistrounds from t_bid_bidopen where fid = 11"));
        for (String table : new String[]{"t_bid_bidopen", "t_bid_bidevaluation", "t_bid_onlinebideval"}) {
            assertEquals(values("select 'Road' from " + table), values("select fbidprojectname from " + table));
            assertEquals(values("select 'Road' from " + table), values("select fbidprojectname from " + table + "_l where flocaleid = 'zh_CN'"));
        }
    }

    @Test
    void roundCountsOnlyHistoryOfSameProjectAndOpenType() throws Exception {
        execute("insert into t_bid_bidopen(fid, fbillstatus, flistrounds, fbidprojectid, fopentype) values"
                + "(10, 'XX', 'old', 1, 'A'), (11, 'XX', 'old', 1, 'A'), (12, 'B', null, 1, 'A'),"
                + "(13, 'B', null, 1, 'C'), (14, 'B', null, null, 'A')");

        new BidBackBidUpdateServiceImpl().updateOpenRounds();

        // The 'XX' rows keep their labels. Row 12 follows two of them, so it is round three; 13
        // differs in open type and 14 has no project, so each is round one.
        assertEquals(Arrays.asList("old", "old", "第三轮开标", "第一轮开标", "第一轮开标"),
                values("select flistrounds from t_bid_bidopen order by fid"));
    }

    @Test
    void writesRoundNumbersInChinese() {
        String[] expected = {"一", "十", "十一", "二十", "一百零五", "一百一十"};
        String[] numbers = {"1", "10", "11", "20", "105", "110"};
        for (int i = 0; i < numbers.length; i++) {
            // 105 keeps one 零 for its empty tens place, 110 drops its trailing zero, and 10 to 19
            // lose the leading 一.
            assertEquals(expected[i], BidOpenServiceImpl.toChinese(numbers[i]));
        }
    }

    @Test
    void billWithoutChineseProjectNameKeepsItsName() throws Exception {
        execute("insert into t_bid_project_l values('p1', 1, 'en_US', 'Road')",
                "insert into t_bid_bidopen(fid, fbidprojectid, fbidprojectname) values(10, 1, 'old')");

        new BidBackBidUpdateServiceImpl().updateName("t_bid_bidopen");

        // Only an en_US name exists, so the name stays and no locale row is created.
        assertEquals(Arrays.asList("old"), values("select fbidprojectname from t_bid_bidopen"));
        assertEquals(Arrays.asList("0"), values("select count(*) from t_bid_bidopen_l"));
    }

    @Test
    void failedStepLeavesResultUnsuccessful() throws Exception {
        execute("drop table t_bid_onlinebideval");

        // A missing table must give an unsuccessful result, not an exception.
        assertFalse(new BidBackBidUpdateServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());
    }
}
