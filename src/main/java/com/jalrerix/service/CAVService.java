/*
 * Runs a background timer that fires immediately and then every five minutes. Each run reads the
 * last push date from the "CAVSERVICE" preferences and passes it to DataManager, which parses and
 * inserts the "dernières minutes" and returns how many it added. The run then stores the current
 * time as the new push date. When the count is positive, it posts a notification that opens
 * ListeDernieresMinutesActivity. onCreate makes sure the shared Database exists before the first
 * run, onDestroy cancels the timer, and onBind returns null, so clients cannot bind.
 */
package com.jalrerix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.jalrerix.ListeDernieresMinutesActivity;
import com.jalrerix.R;
import com.jalrerix.dbAccess.DataManager;
import com.jalrerix.dbAccess.Database;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service qui effectue les mises a jour des "Dernieres minutes" en arriere plan
 *
 */
public class CAVService extends Service {

	private Timer timer;
	/**
	 * Period of the fixed-rate schedule in milliseconds: 300000 ms is five minutes.
	 */
	private int delay = 300000;  
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Relance par le systeme apres la fin du processus : la base n'est pas encore ouverte.
		if (Database.getSharedInstance() == null)
			Database.sharedInstance(this);
		// The timer must exist before startservice schedules on it, and onDestroy cancels this
		// same instance.
		timer = new Timer();
		startservice();
	}
	
	private void startservice() {
		
		// An initial delay of 0 makes the first check run at once, on the Timer's own background
		// thread rather than the main thread.
		timer.scheduleAtFixedRate(new TimerTask() {
        	
			public void run() {
				
				SharedPreferences mPrefs = getSharedPreferences("CAVSERVICE", MODE_PRIVATE);
				String lastPushDate = mPrefs.getString("pushDate", "");
				Date lastDate = null;
				// With no stored date, as on the first run, the current time is used as the
				// starting date.
				if (lastPushDate.length()==0) {
			    	lastDate = new Date();
				} else {
					// If parsing fails, lastDate stays null and is passed to DataManager
					// unchanged. The pattern, including its trailing space, matches the one used
					// for writing below, so stored values parse back.
					try {
			    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.FRANCE);
						lastDate = sdf.parse(lastPushDate);
					} catch (ParseException e) {

					}
				}
				
				System.out.println("Service with date " + lastDate);
		
				int nbNew = DataManager.getInstance().parseXMLListeDernieresMinutesAndInsert(lastDate);
				
				SharedPreferences.Editor editor = mPrefs.edit();
				// The new date is saved after every fetch, whether or not anything was added, so
				// the next run starts from this run's time.
				try {
		    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.FRANCE);
			    	Date today = new Date();			    	
			    	String newDatePush = sdf.format(today);
			    	editor.putString("pushDate", newDatePush);
		            editor.commit();
				} catch (Exception e) {
					
				}
				
				if (nbNew > 0) {
					
					System.out.println("nbNew " + nbNew);
					CharSequence message;
					// Picks singular or plural wording: nbNew 3 gives "3 dernières minutes
					// ajoutées".
					if (nbNew == 1)
						message = "Une dernière minute ajoutée";
					else
						message = nbNew + " dernières minutes ajoutées";
					NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(R.drawable.icon, message, System.currentTimeMillis());

					Intent intent = new Intent().setClass(CAVService.this,  ListeDernieresMinutesActivity.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(CAVService.this, 0, intent, 0);
					
					notification.setLatestEventInfo(CAVService.this, "Conseils aux voyageurs", message, pendingIntent);
					// The fixed id 1 makes each new notification replace the previous one instead
					// of stacking.
					notificationManager.notify(1, notification);
				}
				
			}

		}, 0, delay);
	}
	
   @Override
    public void onDestroy() {
                Log.d(getClass().getName(), "onDestroy");
                timer.cancel();
    }

   @Override
   public IBinder onBind(Intent intent) {
           return null;
   }
}
