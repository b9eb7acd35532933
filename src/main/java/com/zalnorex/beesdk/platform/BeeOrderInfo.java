/*
 * Carries one purchase's details from the game into BeeSdkBaseTransit.pay, which passes the object
 * to BeeSdkBasePlatform. It is a plain mutable holder: every field has a getter and a setter that
 * store values as given, with no checks. Only payType has a default; the other fields are 0 or
 * null until set.
 */
package com.zalnorex.beesdk.platform;

public class BeeOrderInfo {

    /**
     * Kept as a float, so an amount such as 4.99 is held as the nearest float value rather than an
     * exact decimal.
     */
    private float amount;
    private String serverId;
    private String uniOrderId;
    private String beeOrderId;
    private String gameId;
    private String gameRoldId;
    private String productDesc;
    private String productId;
    private String productName;
    private String currencyCode;
    private String customData;
    /**
     * Boxed Integer defaulting to 1, the same value as BeeSdkBaseTransit.BEESDK_PAY_BY_GOOGLE.
     * Because it is boxed, it can hold null.
     */
    private Integer payType = 1;

    public float getAmount() {
        return this.amount;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getUniOrderId() {
        return this.uniOrderId;
    }

    public String getBeeOrderId() {
        return this.beeOrderId;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getGameRoldId() {
        return this.gameRoldId;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getCustomData() {
        return this.customData;
    }



    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public Integer getPayType() {
        return this.payType;
    }


    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUniOrderId(String uniOrderId) {
        this.uniOrderId = uniOrderId;
    }

    public void setBeeOrderId(String beeOrderId) {
        this.beeOrderId = beeOrderId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameRoldId(String gameRoldId) {
        this.gameRoldId = gameRoldId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

   
    /**
     * Stores any Integer as given, including null or values other than the BEESDK_PAY_BY_*
     * constants.
     */
    public void setPayType(Integer payType) {
        this.payType = payType;
    }

   
}
