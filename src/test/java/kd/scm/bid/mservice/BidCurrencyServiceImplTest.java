package kd.scm.bid.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BidCurrencyServiceImplTest extends DatabaseTest {

    @Test
    void createsDisabledHistoricalCurrencyWhenProjectsExist() throws Exception {
        execute("insert into t_bid_project values(1)");

        assertTrue(new BidCurrencyServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());

        assertEquals(Arrays.asList("1871091810676620288,CUR-00005001,RMB（请勿启用）,0,2,2"), values(
                "select concat_ws(',', fid, fnumber, fname, fenable, famtprecision, fpriceprecision) from t_bd_currency"));
    }
}
