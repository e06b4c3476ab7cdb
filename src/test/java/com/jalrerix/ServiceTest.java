package com.jalrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.Utils;
import com.jalrerix.service.CAVService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Test
	public void leServiceNotifieLesDernieresMinutesRecentesDesPaysFavoris() throws Exception {
		Outils.preparer();
		Outils.chargerPays();
		DAOCav.addPaysFavoris(12214);
		DAOCav.addPaysFavoris(12200);
		Robolectric.buildActivity(AccueilActivity.class).setup();
		SharedPreferences prefs = Utils.activity.getSharedPreferences("CAVSERVICE", Context.MODE_PRIVATE);
		prefs.edit().putString("pushDate", "2026-05-05 00:00:00 ").commit();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		ServiceController<CAVService> service = Robolectric.buildService(CAVService.class).create();
		try {
			Outils.attendreQue(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		} finally {
			service.destroy();
		}
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("2 dernières minutes ajoutées", notification.tickerText.toString());
		assertTrue(prefs.getString("pushDate", "").startsWith("20"));
		assertTrue(!prefs.getString("pushDate", "").startsWith("2026-05-05"));
	}
}
