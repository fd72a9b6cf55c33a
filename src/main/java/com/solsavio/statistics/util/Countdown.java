/*
 * Counts a button down from 60 in one-second steps on a background thread, posting each number to
 * the button on the activity's UI thread, then restores the button's label and clickability.
 */
package com.solsavio.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

public class Countdown{
	
	   private Activity  activity;
	   
  public Countdown(Context context,Button button){
	  // The context must be an Activity, or this cast throws ClassCastException.
	  this.activity=(Activity)context;
	  this.button=button;
	  
		  
  }
	   private Button button;
       /**
        * Shared by CountThread and the UI runnables without synchronization; the runnable reads
        * the value when it runs, which may already be decremented.
        */
       private int countnumber=60;
       
       class CountThread extends Thread{
    	   public void run(){
    		   button.setClickable(false);
    		   while(countnumber>0){
    			   activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						button.setText(String.valueOf(countnumber));
						
					}});
    			 
    			   try {
    				   sleep(1000);
    			   } catch (InterruptedException e) {
    				e.printStackTrace();
    			   }
    			   // Decrementing after the sleep keeps each number shown for about one second,
    			   // and the loop stops once the count reaches zero.
    			   countnumber--;

    			   
    		   }
    		   activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					 button.setText("获取验证码");
					 button.setClickable(true);
					
				}});
    		 
    	   }
       }

}
