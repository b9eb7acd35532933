/*
 * Resolves resource ids by name and type within the given context's own package, using
 * Resources.getIdentifier, which returns 0 when no resource of that name and type exists. Other
 * SDK code uses it to reach layouts, views and strings by name, as in getStringId(context,
 * "tip_tip").
 */
package com.zalnorex.beesdk.utils;

import android.content.Context;
import android.util.Log;

public class ResourceUtil {

	public static int getAnimId(Context context, String name){
		// The type string is the resource kind, so this looks up entries under R.anim; each getter
		// below differs only in that kind.
		return context.getResources().getIdentifier(name, "anim", context.getPackageName());
	}
	
	public static int getArrayId(Context context, String name){
		return context.getResources().getIdentifier(name, "array", context.getPackageName());
	}
	
	public static int getColorId(Context context, String name){
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}
	
	public static int getDrawableId(Context context, String name){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	public static int getViewId(Context context, String name){
		if(context.getResources() == null){
			Log.i("ResourceUtil", "getResources == null");
		}
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	
	public static int getLayoutId(Context context, String name){
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
	
	public static int getStringId(Context context, String name){
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	
	public static int getStyleId(Context context, String name){
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
	
}
