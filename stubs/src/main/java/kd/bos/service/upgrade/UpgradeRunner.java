// Stand-in for the platform's upgrade run: calls the four upgrade services in order and prints their results.
package kd.bos.service.upgrade;

import kd.scm.bid.mservice.BidAssUpdateServiceImpl;
import kd.scm.bid.mservice.BidBackBidUpdateServiceImpl;
import kd.scm.bid.mservice.BidBaseUnitHistoryUpdateServiceImpl;
import kd.scm.bid.mservice.BidCurrencyServiceImpl;

public class UpgradeRunner {

    public static void main(String[] args) {
        IUpgradeService[] services = {new BidBackBidUpdateServiceImpl(), new BidAssUpdateServiceImpl(),
                new BidBaseUnitHistoryUpdateServiceImpl(), new BidCurrencyServiceImpl()};
        for (IUpgradeService service : services) {
            String name = service.getClass().getSimpleName();
            try {
                UpgradeResult result = service.beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql");
                System.out.println(name + ": " + (result == null ? "no result"
                        : "success " + result.isSuccess() + ", error info " + result.getErrorInfo()));
            } catch (RuntimeException e) {
                System.out.println(name + ": failed: " + e.getMessage());
            }
        }
    }
}
