/*
 * Static registry holding at most one GUI observer per class name, created lazily, that broadcasts
 * data to every registered observer through OnDataUpdate.
 */
package com.solsavio.mobile.base;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GrGUIConcrete   {
	/**
	 * Keyed by getClass().getName(), so two instances of one class cannot both be registered.
	 */
	private static Map<String,GrGUIObserver> GUIs;
	

	public static void addObserver(GrGUIObserver o){
		if(GUIs==null){
			GUIs=new HashMap<String, GrGUIObserver>();
		} 
		GUIs.remove(o.getClass().getName());/*防止一个类被重复添加*/
		// Adding a second instance of a class replaces the first, which then stops receiving
		// broadcasts.
		GUIs.put(o.getClass().getName(), o);
	}

	// Removes o only while it is the registered instance of its class, so a newer one stays.
	public static void removeObserver(GrGUIObserver o){
		if(getObserver(o.getClass()) == o){
			removeObserver(o.getClass());
		}
	}
	public static void removeObserver(Class <?>  o){
		if(GUIs==null){
			GUIs=new HashMap<String, GrGUIObserver>();
		} 
		GUIs.remove(o.getName());
	}
	public static void removeAll(){
		GUIs=new HashMap<String, GrGUIObserver>();
	}
	
	public static void notifyData(Object data) {
		// data must be non-null, since toString is called on it before any observer is notified.
		Log.e("test", data.toString());
		if(GUIs==null){
			GUIs=new HashMap<String, GrGUIObserver>();
		} 
		Iterator<?> iter = GUIs.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			GUIs.get(key).OnDataUpdate(data);
		    
		}
		
	}
	public static GrGUIObserver getObserver(Class<?> clazz){
		if(GUIs==null){
			GUIs=new HashMap<String, GrGUIObserver>();
		} 
		return GUIs.get(clazz.getName());
	}
}
