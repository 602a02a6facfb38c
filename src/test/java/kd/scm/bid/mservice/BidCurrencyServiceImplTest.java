/*
 * Tests the currency upgrade. When any project exists, the currency with a fixed id must exist
 * afterwards, disabled and under a fixed name. With no projects and no such currency nothing is
 * created, and a failure is reported in the result together with error info.
 */
package kd.scm.bid.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;

class BidCurrencyServiceImplTest extends DatabaseTest {

    @Test
    void createsDisabledHistoricalCurrencyWhenProjectsExist() throws Exception {
        execute("insert into t_bid_project values(1)");

        assertTrue(new BidCurrencyServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());

        // A new row gets amount and price precision 2 and enable flag 0.
        assertEquals(Arrays.asList("1871091810676620288,CUR-00005001,RMB（请勿启用）,0,2,2"), values(
                "select concat_ws(',', fid, fnumber, fname, fenable, famtprecision, fpriceprecision) from t_bd_currency"));
    }

    @Test
    void renamesAndDisablesExistingCurrencyAndKeepsTheRest() throws Exception {
        execute("insert into t_bid_project values(1)",
                "insert into t_bd_currency values(1871091810676620288, '$', 'CUR-1', 'Dollar', 'C', '1', 4, 6, '1', 'old')");

        assertTrue(new BidCurrencyServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());

        // An existing row with that id keeps its sign, number and precisions, and only its name
        // and enable flag change.
        assertEquals(Arrays.asList("$,CUR-1,RMB（请勿启用）,0,4,6"), values(
                "select concat_ws(',', fsign, fnumber, fname, fenable, famtprecision, fpriceprecision) from t_bd_currency"));
        // The old description must be replaced by one that starts with 注意！.
        assertEquals(Arrays.asList("1"), values("select count(*) from t_bd_currency where fdescription like '注意！%'"));
    }

    @Test
    void missingCurrencyWithoutProjectsIsLeftUncreated() throws Exception {
        assertTrue(new BidCurrencyServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());

        assertEquals(Arrays.asList("0"), values("select count(*) from t_bd_currency"));
    }

    @Test
    void failedStepIsReportedAsError() throws Exception {
        execute("drop table t_bd_currency");
        UpgradeResult result = new BidCurrencyServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql");

        // The result carries the failure and its error text instead of throwing.
        assertFalse(result.isSuccess());
        assertNotNull(result.getErrorInfo());
    }
}
