/*
 * Checks, for each content kind, a number published by the server against the number stored after
 * the last successful load, and reloads that kind only when the server's is greater. Each maj
 * method builds its own HTTP client with 7-second limits and reads the whole response body through
 * convertToString. It parses that body as an int and compares it with the value from DAOCav.
 * DataManager does the parse and insert, and DAOCav is given the server value only when that
 * reports success. Three of the four methods then set their kind's flag on the ManagerMAJ
 * instance.
 */
package com.jalrerix.dbAccess;

import com.jalrerix.commons.ActivityIdentifier;
import com.jalrerix.network.ManagerMAJ;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MAJManager {
	/**
	 * Shared instance handed out by getInstance; being public, it can also be replaced directly.
	 */
	public static MAJManager singleton = null;

	private final String URL_CONSULAT_DATE = "http://www.diplomatie.gouv.fr/fr/mobile/date/consulat.date";
	private final String URL_DERNIERES_MINUTES_DATE = "http://www.diplomatie.gouv.fr/fr/mobile/date/dernieres_minutes.date";
	private final String URL_DOSSIERS_DATE = "http://www.diplomatie.gouv.fr/fr/mobile/date/dossiers.date";
	/**
	 * Only a prefix: majFichePays appends the country id and ".date" to form the full address.
	 */
	private final String URL_FICHE_PAYS_DATE = "http://www.diplomatie.gouv.fr/fr/mobile/date/fiche_pays_";

	public static final int BUFFER = 2048;

	public MAJManager() {

	}

	/**
	 * Creates the object on the first call that finds the field null, then keeps returning that
	 * same object.
	 */
	public static MAJManager getInstance() {
		if (singleton == null)
			singleton = new MAJManager();

		return singleton;
	}

	public void majConsulat() {
		final int TIMEOUT_MILLISEC = 7000; // = 7 seconds

		HttpParams my_httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(my_httpParams,
				TIMEOUT_MILLISEC);
		// The same 7000 ms limit applies to connecting and to waiting for data, so a server that
		// stalls longer makes execute or the read throw, and the outer catch ends the check.
		HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);

		DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

		try {
			HttpUriRequest request = new HttpGet(URL_CONSULAT_DATE);
			request.setHeader("User-Agent",
					"Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();

			String timstampServeurString = MAJManager
					.convertToString(entity.getContent());

			// parseInt accepts only an optional sign and digits, so a body with surrounding
			// whitespace or text throws here and skips the whole update, flag included.
			int timstampServeur = Integer.parseInt(timstampServeurString);

			String derniereMAJ = DAOCav
					.getDerniereDateMAJ(ActivityIdentifier.CONSULAT_ACTIVITY);

			// Fallback when nothing usable is stored: parseInt throws on null or non-numeric text,
			// the value stays 1, and any server value above 1 forces a reload.
			int timstampDerniereMAJ = 1;

			try {
				timstampDerniereMAJ = Integer.parseInt(derniereMAJ);

			} catch (Exception e) {

			}

			// Example: stored 500 and server 520 gives 500 < 520, so the data is reloaded; an
			// equal or smaller server value leaves data and stored value untouched.
			if (timstampDerniereMAJ < timstampServeur) {

				// The table is emptied only once the feed is parsed. If the parse reports failure,
				// the stored data and date stay old, so the next call tries again.
				boolean chargementOk = DataManager.getInstance()
						.parseXMLConsulatAndInsert();

				if (chargementOk) {
					// Stores the server value, so a later server timestamp is always newer.
					DAOCav.setDerniereDateMAJ(timstampServeur + "",
							ActivityIdentifier.CONSULAT_ACTIVITY);

				}

			}

			// Reached whenever the request and comparison finish without an exception, whether or
			// not a reload ran or succeeded.
			ManagerMAJ.getInstance().setIsConsulatMaj(true);

		} catch (Exception e) {
		}

	}

	public void majDernieresMinutes() {

		final int TIMEOUT_MILLISEC = 7000; // = 7 seconds

		HttpParams my_httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(my_httpParams,
				TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);

		DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

		try {
			HttpUriRequest request = new HttpGet(URL_DERNIERES_MINUTES_DATE);
			request.setHeader("User-Agent",
					"Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();

			String timstampServeurString = MAJManager
					.convertToString(entity.getContent());

			int timstampServeur = Integer.parseInt(timstampServeurString);

			System.out.println("test 1");
			String derniereMAJ = DAOCav
					.getDerniereDateMAJ(ActivityIdentifier.DERNIERES_MINUTES_ACTIVITY);

			int timstampDerniereMAJ = 1;

			try {
				timstampDerniereMAJ = Integer.parseInt(derniereMAJ);

			} catch (Exception e) {

			}

			System.out.println("test 2");

			if (timstampDerniereMAJ < timstampServeur) {

				System.out.println("test 3");

				boolean chargementOk = DataManager.getInstance()
						.parseXMLListeDernieresMinutesAndInsert();

				if (chargementOk) {
					System.out.println("test 4");

					DAOCav.setDerniereDateMAJ(timstampServeur + "",
							ActivityIdentifier.DERNIERES_MINUTES_ACTIVITY);

				}

			}

			// Same rule as for the consulat flag: set even when no reload was needed, but not when
			// anything above threw.
			ManagerMAJ.getInstance().setIsListeDernieresMinutesMaj(true);

		} catch (Exception e) {
		}

	}

	/**
	 * forceLoad makes the reload happen whatever the stored value is; it is unboxed only when the
	 * timestamp test is false, since || stops at the first true operand.
	 */
	public void majDossiers(Boolean forceLoad) {
		final int TIMEOUT_MILLISEC = 7000; // = 7 seconds

		HttpParams my_httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(my_httpParams,
				TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);

		DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

		try {
			HttpUriRequest request = new HttpGet(URL_DOSSIERS_DATE);
			request.setHeader("User-Agent",
					"Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();

			String timstampServeurString = MAJManager
					.convertToString(entity.getContent());

			int timstampServeur = Integer.parseInt(timstampServeurString);

			String derniereMAJ = DAOCav
					.getDerniereDateMAJ(ActivityIdentifier.DOSSIERS_ACTIVITY);

			int timstampDerniereMAJ = 1;

			try {
				timstampDerniereMAJ = Integer.parseInt(derniereMAJ);

			} catch (Exception e) {

			}

			// Example: stored 520, server 520 and forceLoad true runs the block, and after a
			// successful load 520 is stored again.
			if (timstampDerniereMAJ < timstampServeur || forceLoad) {

				System.out.println("######INSERT DOSSIERS");

				boolean chargementOk = DataManager.getInstance()
						.parseXMLDossiersAndInsert();

				if (chargementOk) {
					DAOCav.setDerniereDateMAJ(timstampServeur + "",
							ActivityIdentifier.DOSSIERS_ACTIVITY);

				}

			}

			ManagerMAJ.getInstance().setIsListeDossiersMaj(true);
		} catch (Exception e) {
		}

	}

	public void majFichePays(int idPays) {
		final int TIMEOUT_MILLISEC = 7000; // = 7 seconds

		HttpParams my_httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(my_httpParams,
				TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT_MILLISEC);

		DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

		try {
			// For idPays 12 the request goes to the prefix followed by "12.date", so each country
			// has its own file.
			HttpUriRequest request = new HttpGet(URL_FICHE_PAYS_DATE + idPays
					+ ".date");
			request.setHeader("User-Agent",
					"Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();

			String timstampServeurString = MAJManager
					.convertToString(entity.getContent());

			int timstampServeur = Integer.parseInt(timstampServeurString);

			// The country id is passed where the other methods pass an activity identifier, so
			// each country keeps its own stored value.
			String derniereMAJ = DAOCav.getDerniereDateMAJ(idPays);

			int timstampDerniereMAJ = 1;

			try {
				timstampDerniereMAJ = Integer.parseInt(derniereMAJ);

			} catch (Exception e) {

			}

			if (timstampDerniereMAJ < timstampServeur) {

				// Only this country's records are replaced. No completion flag is set for country
				// sheets.
				boolean chargementOk = DataManager.getInstance()
						.parseXMLFichePaysAndInsert(idPays);

				if (chargementOk) {
					DAOCav.setDerniereDateMAJ(timstampServeur + "", idPays);

				}

			}

		} catch (Exception e) {
		}
	}

	/**
	 * Reads the stream in 4096-byte chunks until read returns -1, decoding each chunk with the
	 * platform default charset; an empty stream yields an empty string.
	 */
	public static String convertToString(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];

		for (int n; (n = in.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}
}
