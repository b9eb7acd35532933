/*
 * Holds one process-wide set of SDK callback listeners, so other code can report init, login,
 * logout, pay and order results without keeping the caller's listener itself. Each setter stores a
 * listener, and its matching call method forwards a result code and message to it. The setter
 * therefore has to run before its call method. The guest-update listener is only stored and handed
 * back.
 */
package com.zalnorex.beesdk.listeners;

import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;

public class BeeListenerManager {
    
  /**
   * Created on the first getInstance call and then reused, so every caller sees the same
   * listeners.
   */
  private static BeeListenerManager instance;

  private BeeInitListener initListener = null;
  private BeeLoginListener loginListener = null;
  private BeePayListener payListener = null;
  private BeeLogoutListener logoutListener = null;
  
    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private BeeListenerManager(){

    }
    
    /**
     * Nothing in this class invokes it; getGuestUpdateListener hands it to whoever needs it.
     */
    private BeeGuestUpdateActivity.GuestUpdateListener guestUpdateListener = null;
    public void setGuestUpdateListener(BeeGuestUpdateActivity.GuestUpdateListener guestUpdateListener){
        this.guestUpdateListener = guestUpdateListener;
    }

    public BeeGuestUpdateActivity.GuestUpdateListener getGuestUpdateListener(){
        return this.guestUpdateListener;
    }
    
    public static BeeListenerManager getInstance() {
        if (instance == null) {
            instance = new BeeListenerManager();
        }
        return instance;
    }

  public void setInitListener(BeeInitListener listener) {
      this.initListener = listener;
  }
  
  /**
   * Requires setInitListener first; with no listener stored, this call throws
   * NullPointerException. The login and logout call methods follow the same rule.
   */
  public void callInitCallback(int retcode, String msg) {
      this.initListener.onInitFinished(retcode, msg);
  }


  public void setLoginListener(BeeLoginListener listener){
      this.loginListener = listener;
  }
  public void callLoginCallback(int resultCode,String msg) {
      this.loginListener.onLoginFinished(resultCode,msg);
  }

  public void setLogoutListener(BeeLogoutListener logoutListener) {
      this.logoutListener = logoutListener;
  }
  public void callLogoutCallback(int resultCode, String msg) {
     this.logoutListener.onLogoutFinished(resultCode , msg);
  }

  public void setPayListener(BeePayListener listener){
      this.payListener = listener;
  }
  /**
   * Unlike the other call methods, this one checks for a missing listener and then does nothing;
   * when a listener is set, onPayFail is invoked with no arguments.
   */
  public void callPayCallback(int code, String msg){
      if (this.payListener != null) {
          this.payListener.onPayFail();
      }
  }

  public BeePayListener getPayListener(){
      return this.payListener;
  }

  /**
   * Uses the same payListener as callPayCallback, so both reach whichever listener setPayListener
   * stored last; throws NullPointerException if none was set.
   */
  public void callGetOrderCallback(int resultCode, String data, String beeOrderId){
    this.payListener.onGetOrderSuccess(resultCode, data, beeOrderId);
  }

}
