/*
 * Keeps a currency with a fixed id in bd_currency as a disabled, warning-labelled entry. When any
 * bid_project row with id above 0 exists, the currency is created if absent, or relabelled and
 * disabled if present. With no projects, it is only relabelled and disabled when it already
 * exists. Errors are stored as error info instead of success.
 */
package kd.scm.bid.mservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BidCurrencyServiceImpl implements BidCurrencyService, IUpgradeService {
    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult upgradeResult = new UpgradeResult();
        try {
            // 设置ID为固定值
            Long currencyId = 1871091810676620288L;
            // 若：存在招标项目数据，则将固定ID的币别设置为非启用，名称改为RMB（请勿启用）。
            boolean projectFlag = QueryServiceHelper.exists("bid_project", new QFilter[]{new QFilter("id", ">", 0)});
            if (projectFlag) {
                boolean flag = QueryServiceHelper.exists("bd_currency",new QFilter[]{new QFilter("id", "=", currencyId)});
                if (!flag) {
                    // 若：不存在固定ID的币别，则新建该币别
                    MainEntityType mainType = EntityMetadataCache.getDataEntityType("bd_currency");
                    // 根据基础资料的对象类型定义创建 动态对象
                    DynamicObject bdCurrency = new DynamicObject(mainType);
                    bdCurrency.set("id", currencyId);
                    bdCurrency.set("sign", "￥");
                    bdCurrency.set("number", "CUR-00005001");
                    bdCurrency.set("name", ResManager.loadKDString("RMB（请勿启用）","BidCurrencyServiceImpl_0","scm-bid-mservice", new Object[0]));
                    bdCurrency.set("status", "C");
                    bdCurrency.set("issystem", "1");
                    bdCurrency.set("amtprecision", 2);
                    bdCurrency.set("priceprecision", 2);
                    // enable "0" keeps the new currency switched off, while the localized name and
                    // description warn users not to enable it or change its precision.
                    bdCurrency.set("enable", "0");
                    bdCurrency.set("description",ResManager.loadKDString("注意！该币别为招标管理-历史数据对应币别，请勿启用或修改！若修改币别精度，会导致招标历史数据异常。","BidCurrencyServiceImpl_1","scm-bid-mservice", new Object[0]));
                    SaveServiceHelper.save(new DynamicObject[]{bdCurrency});
                } else {
                    // 已存在该币别，设置为非启用
                    DynamicObject bdCurrency = BusinessDataServiceHelper.loadSingle(currencyId, "bd_currency");
                    bdCurrency.set("enable", "0");
                    bdCurrency.set("name", ResManager.loadKDString("RMB（请勿启用）","BidCurrencyServiceImpl_0","scm-bid-mservice", new Object[0]));
                    bdCurrency.set("description",ResManager.loadKDString("注意！该币别为招标管理-历史数据对应币别，请勿启用或修改！若修改币别精度，会导致招标历史数据异常。","BidCurrencyServiceImpl_1","scm-bid-mservice", new Object[0]));
                    SaveServiceHelper.save(new DynamicObject[]{bdCurrency});
                }
            } else if (QueryServiceHelper.exists("bd_currency",new QFilter[]{new QFilter("id", "=", currencyId)})) {
                // 若：不存在招标项目，修改固定ID值的币别名称。
                DynamicObject bd_currency = BusinessDataServiceHelper.loadSingle(currencyId, "bd_currency");
                bd_currency.set("enable", "0");
                bd_currency.set("name", ResManager.loadKDString("RMB（请勿启用）","BidCurrencyServiceImpl_0","scm-bid-mservice", new Object[0]));
                bd_currency.set("description",ResManager.loadKDString("注意！该币别为招标管理-历史数据对应币别，请勿启用或修改！若修改币别精度，会导致招标历史数据异常。","BidCurrencyServiceImpl_1","scm-bid-mservice", new Object[0]));
                SaveServiceHelper.save(new DynamicObject[]{bd_currency});
            }
            upgradeResult.setSuccess(true);
        } catch (Exception e) {
            // The exception message goes to error info; success is never set to true on this path.
            upgradeResult.setErrorInfo(e.getMessage());
        }
        return upgradeResult;
    }
}
