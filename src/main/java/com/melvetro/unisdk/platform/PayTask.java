/*
 * Runnable that carries every argument of one payment request and hands them unchanged to the pay
 * SDK of a PlatformProxy when it runs. It looks up the pay SDK, not the login SDK, and reports a
 * missing one to the game through the pay callback with a config error.
 */
package com.melvetro.unisdk.platform;

import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.utils.UniErrCode;
import com.melvetro.unisdk.utils.UniSdkLog;

final class PayTask implements Runnable {
    final PlatformProxy platform;
    final int payType;
    final String orderId;
    final String productId;
    final String productName;
    final String productDesc;
    final String amount;
    final String currency;
    final String extra;
    final int count;
    final UniGameData gameData;

    public PayTask(PlatformProxy platform, int payType, String orderId, String productId, String productName, String productDesc, String amount, String currency, String extra, int count, UniGameData gameData) {
        super();
        this.platform = platform;
        this.payType = payType;
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.amount = amount;
        this.currency = currency;
        this.extra = extra;
        this.count = count;
        this.gameData = gameData;
    }

    @Override
    public final void run() {
        if (PlatformProxy.getPaySdk(this.platform) != null) {
            UniSdkLog.d(this.platform.TAG, " pay : 调用底层sdk");
            // The arguments go through in the same order as UniSdkPlatformTemplate.pay, where the
            // amount is called price.
            PlatformProxy.getPaySdk(this.platform).pay(this.payType, this.orderId, this.productId, this.productName, this.productDesc, this.amount, this.currency, this.extra, this.count, this.gameData);
        } else {
            UniSdkLog.w(this.platform.TAG, "pay : _paySdkManager = null. 无法调用底层sdk,接口为空,请检查配置文件");
            // Without this, the game would receive no pay result at all when no pay SDK was
            // configured.
            UniListenerManager.getInstance().CallPayResult("_paySdkManager没有实例", UniErrCode.UNI_CONFIG_ERR);
        }
    }
}
