package kd.scm.bid.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BidBaseUnitHistoryUpdateServiceImplTest extends DatabaseTest {

    /** Each detail table with the prefix of its material and base unit columns. */
    private static final String[] TABLES = {"t_bid_projectentry f", "t_bid_biddocdetail f", "t_bid_bottom_projectentry f",
            "t_bid_projectdetail f", "t_bid_bidopen_supdetail f", "t_bid_open_bottomentry fbot", "t_ten_onlinebid_sd f",
            "t_bid_qclarifysupdetail f", "t_bid_bustalk_supdetail f", "t_ten_onliebustalkentry_s f",
            "t_bid_decibackdetail f", "t_bid_decifinaldetail fl", "t_bid_biddec_bottomentry fbot"};

    @Test
    void setsBaseUnitOfEveryDetailTable() throws Exception {
        execute("insert into t_bd_material values(1, 100)");
        for (String table : TABLES) {
            String[] parts = table.split(" ");
            execute("insert into " + parts[0] + "(" + parts[1] + "materialid) values(1)");
        }

        assertTrue(new BidBaseUnitHistoryUpdateServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());

        for (String table : TABLES) {
            String[] parts = table.split(" ");
            assertEquals(Arrays.asList("100"), values("select " + parts[1] + "baseunitid from " + parts[0]), parts[0]);
        }
    }
}
