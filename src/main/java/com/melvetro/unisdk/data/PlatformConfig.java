/*
 * Shared DataTemplate for platform settings; UniSdkManager.getChannelId reads its channel_id key.
 */
package com.melvetro.unisdk.data;

/**
 * 平台参数
 */
public class PlatformConfig extends DataTemplate {

	private static PlatformConfig instance;
	
	public static PlatformConfig getInstance(){
		if(instance==null){
			instance=new PlatformConfig();
		}
		return instance;
	}
	
	private PlatformConfig(){
		
	}
}
