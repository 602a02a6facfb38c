/*
 * Implements the upgrade service's beforeExecuteSqlWithResult by calling
 * BidAssUpTask.updateAssData, then returns null rather than an UpgradeResult object.
 */
package kd.scm.bid.mservice;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.scm.bid.business.schedule.BidAssUpTask;

public class BidAssUpdateServiceImpl implements BidAssUpdateService , IUpgradeService {

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        new BidAssUpTask().updateAssData();
        return null;
    }


}
