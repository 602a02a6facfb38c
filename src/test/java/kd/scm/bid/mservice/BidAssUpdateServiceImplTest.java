/*
 * Runs the evaluation upgrade on a fresh database, then checks the evaluation rows.
 */
package kd.scm.bid.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BidAssUpdateServiceImplTest extends DatabaseTest {

    @Test
    void evaluationTakesRoundLabelOfItsOpenBill() throws Exception {
        execute("insert into t_bid_bidopen(fid, flistrounds) values(10, '第二轮开标')",
                "insert into t_bid_bidevaluation(fid, fbidopenid, flistrounds) values(20, 10, '第一轮开标'), (21, null, 'old')");

        new BidAssUpdateServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql");

        // Row 20 takes its open bill's label, while row 21 has no open bill and must keep 'old'.
        assertEquals(Arrays.asList("第二轮开标", "old"), values("select flistrounds from t_bid_bidevaluation order by fid"));
    }
}
