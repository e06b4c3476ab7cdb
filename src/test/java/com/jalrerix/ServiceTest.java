/*
 * Runs CAVService and checks the notification it posts for recent "Dernière minute" items of
 * favourite countries, and that it stores a new "pushDate" afterwards. The second test clears the
 * static state that screens set, Utils.activity, MenuCAV.currentActivity and the Database shared
 * instance, so the service must work when the system starts it with no screen.
 */
package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.Database;
import com.jalrerix.dbAccess.Utils;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.service.CAVService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/** Runs the service until it posts a notification, and returns that notification. */
	private Notification notificationDuService() throws Exception {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The service is only created; its work shows up as a notification, polled for up to ten
		// seconds, and the finally block destroys the service even if waiting throws.
		ServiceController<CAVService> service = Robolectric.buildService(CAVService.class).create();
		try {
			Outils.attendreQue(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		} finally {
			service.destroy();
		}
		// If no notification came in time, get(0) fails the test.
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	@Test
	public void leServiceNotifieLesDernieresMinutesRecentesDesPaysFavoris() throws Exception {
		Outils.preparer();
		Outils.chargerPays();
		DAOCav.addPaysFavoris(12214);
		DAOCav.addPaysFavoris(12200);
		// Setting up AccueilActivity fills Utils.activity, which is used next to reach the
		// preferences.
		Robolectric.buildActivity(AccueilActivity.class).setup();
		SharedPreferences prefs = Utils.activity.getSharedPreferences("CAVSERVICE", Context.MODE_PRIVATE);
		// Setting an earlier "pushDate" makes two items count as recent, hence the ticker text
		// checked below.
		prefs.edit().putString("pushDate", "2026-05-05 00:00:00 ").commit();
		Notification notification = notificationDuService();
		assertEquals("2 dernières minutes ajoutées", notification.tickerText.toString());
		// The date still starts with "20" but no longer with the value written, so the service
		// stored a new one.
		assertTrue(prefs.getString("pushDate", "").startsWith("20"));
		assertTrue(!prefs.getString("pushDate", "").startsWith("2026-05-05"));
	}

	@Test
	public void relanceParLeSystemeSansActiviteLeServiceNotifieAussi() throws Exception {
		Outils.preparer();
		Outils.chargerPays();
		DAOCav.addPaysFavoris(12214);
		RuntimeEnvironment.getApplication().getSharedPreferences("CAVSERVICE", Context.MODE_PRIVATE).edit()
				.putString("pushDate", "2026-05-05 00:00:00 ").commit();
		// A new process: no screen has run, so nothing has set these.
		Utils.activity = null;
		MenuCAV.currentActivity = null;
		// The private static field "sharedInstance" is set to null through reflection, so the
		// service has to open the database itself.
		Field base = Database.class.getDeclaredField("sharedInstance");
		base.setAccessible(true);
		base.set(null, null);
		assertTrue(notificationDuService().tickerText.toString().contains("ajout"));
	}
}
