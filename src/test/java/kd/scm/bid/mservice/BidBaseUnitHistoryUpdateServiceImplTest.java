/*
 * Tests the base unit upgrade, which sets each detail table's base unit column from its material's
 * base unit, and also tests PageUtil's page split. A single failing table must make the result
 * unsuccessful rather than throw.
 */
package kd.scm.bid.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.scm.bid.business.schedule.file.uitl.PageUtil;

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
            // parts[0] is the table and parts[1] the column prefix, so 't_bid_open_bottomentry
            // fbot' gives the column fbotmaterialid.
            String[] parts = table.split(" ");
            execute("insert into " + parts[0] + "(" + parts[1] + "materialid) values(1)");
        }

        assertTrue(new BidBaseUnitHistoryUpdateServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());

        for (String table : TABLES) {
            String[] parts = table.split(" ");
            // The table name is the failure message, so a failing assertion names its table.
            assertEquals(Arrays.asList("100"), values("select " + parts[1] + "baseunitid from " + parts[0]), parts[0]);
        }
    }

    @Test
    void updatesEveryPageAndKeepsUnitsOfMaterialsWithoutOne() throws Exception {
        // Materials 1 to 5 have units, 6 has none and 7 is not in bd_material; pages of 2 end with {7}.
        execute("insert into t_bd_material values(1, 101), (2, 102), (3, 103), (4, 104), (5, 105), (6, null)",
                "insert into t_bid_projectentry values(1, 9), (2, 9), (3, 9), (4, 9), (5, 9), (6, 9), (7, 9)");

        // The page size, the id query and the update are passed in, so only this one table is
        // touched; all four pages must be written, not only the first.
        new BidBaseUnitHistoryUpdateServiceImpl().updateBaseUnitData(2, "select distinct fmaterialid from t_bid_projectentry",
                "update t_bid_projectentry set fbaseunitid = ? where fmaterialid = ?");

        // Rows whose material yields no unit keep their old value 9 rather than being set to null.
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "9", "9"),
                values("select fbaseunitid from t_bid_projectentry order by fmaterialid"));
    }

    @Test
    void splitsListIntoPagesInOrder() {
        Map<Integer, List<?>> pages = PageUtil.listPage(Arrays.asList(1, 2, 3, 4, 5), 2);

        // Keys start at 1 and follow page order; the last page holds the remainder, here just 5.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(pages.keySet().toArray()));
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)), Arrays.asList(pages.values().toArray()));
        // An empty list gives an empty map, not one empty page.
        assertEquals(Collections.emptyMap(), PageUtil.listPage(Collections.emptyList(), 2));
    }

    @Test
    void failedTableLeavesResultUnsuccessful() throws Exception {
        execute("drop table t_bid_decibackdetail");

        // One dropped table among the thirteen must still make the whole result unsuccessful.
        assertFalse(new BidBaseUnitHistoryUpdateServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());
    }
}
