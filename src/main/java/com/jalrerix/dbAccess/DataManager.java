/*
 * Downloads gzipped XML feeds over HTTP, parses them into model objects and hands the resulting
 * lists to the database classes. Each parse method follows the same path: it builds an HTTP client
 * with timeouts, decompresses the whole response into memory, and walks it with an XmlPullParser.
 * Child element text is collected into a per-record HashMap, and each finished record is checked
 * by a matching checkData method before a model object is built from it. Most methods then clear
 * the matching stored data and insert the new list; one overload only counts recent entries and
 * writes nothing.
 */
package com.jalrerix.dbAccess;

import android.util.Log;

import com.jalrerix.models.Consulat;
import com.jalrerix.models.DerniereMinute;
import com.jalrerix.models.Dossier;
import com.jalrerix.models.ElementListePays;
import com.jalrerix.models.Rubrique;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataManager {

	/**
	 * Chunk size, in bytes, used when copying the decompressed feed into memory; it does not limit
	 * the total size of the feed.
	 */
	public static final int BUFFER = 2048;

	/**
	 * Lazily created by getInstance on its first call, then reused by every later call.
	 */
	public static DataManager singleton;

	/**
	 * Full address of the gzipped country list; the other constants below follow the same pattern.
	 */
	private final String URL_LISTE_PAYS = "http://www.diplomatie.gouv.fr/fr/mobile/xml/liste_pays.xml.gz";
	/**
	 * Only a prefix: parseXMLFichePaysAndInsert appends the country id and ".xml.gz" to it.
	 */
	private final String URL_FICHE_PAYS = "http://www.diplomatie.gouv.fr/fr/mobile/xml/fiche_pays_";
	private final String URL_LISTE_DOSSIERS = "http://www.diplomatie.gouv.fr/fr/mobile/xml/dossiers.xml.gz";
	private final String URL_LISTE_DERNIERES_MINUTES = "http://www.diplomatie.gouv.fr/fr/mobile/xml/dernieres_minutes.xml.gz";
	private final String URL_CONSULAT = "http://www.diplomatie.gouv.fr/fr/mobile/xml/consulat.xml.gz";




	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static DataManager getInstance() {
		if(singleton == null) {
			singleton = new DataManager();
        } 
		return singleton;
	}

	/**
	 * Fetches the country list, keeps each pays record that has all five fields required by
	 * checkData, and passes the list to DAOCreateDatabase.insertListePays. That insert call sits
	 * after the try/catch, so it still runs when the download or parse fails, with whatever
	 * records were collected before the exception, possibly none.
	 */
	public void parseXMLListePaysAndInsert() {

	    // Used in milliseconds for both the connection timeout and the socket read timeout; this
	    // feed gets 10 seconds, the others 7.
	    int connection_Timeout = 10000;

	    HttpParams my_httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(my_httpParams,
	      connection_Timeout);
	    HttpConnectionParams.setSoTimeout(my_httpParams, connection_Timeout);

	    DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

	    // Receives one element per accepted pays record, in document order.
	    List<ElementListePays> listePays = new ArrayList<ElementListePays>();
	    //HashMap est un tableau associatif (<clé, valeur>)
	    HashMap<String,String> donnees = null;
	    // Parser state shared across events: tag holds the name of the child element being read,
	    // and value holds its latest text.
	    String tag = "";
	    String value = "";

	    try {
	      HttpUriRequest request = new HttpGet(URL_LISTE_PAYS);
	      request.setHeader(
	        "User-Agent",
	        "Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");
	      HttpResponse pListPlaces = client.execute(request);
	      InputStream pListAffiche = pListPlaces.getEntity()
	        .getContent();
	      // The response body is gzip-compressed, so it is read through GZIPInputStream before
	      // parsing.
	      GZIPInputStream zipin = new GZIPInputStream(pListAffiche);
	      byte[] buffer = new byte[BUFFER];
	      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	      int len;
	      // Copies up to BUFFER bytes per read until end of stream (-1), so the whole decompressed
	      // document ends up in memory.
	      while ((len = zipin.read(buffer, 0, BUFFER)) != -1) {
	        outputStream.write(buffer, 0, len);
	      }
	      outputStream.close();
	      zipin.close();
	      // The parser reads from this in-memory copy; the network and gzip streams are already
	      // closed at this point.
	      InputStream input = new ByteArrayInputStream(outputStream.toByteArray());

	      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	      // With namespaces enabled, getName returns the local element name, which is what the
	      // string comparisons below match.
	      factory.setNamespaceAware(true);
	      XmlPullParser xpp;
	      xpp = factory.newPullParser();
	      xpp.setInput(input, "utf-8");

	      int eventType = xpp.getEventType();
	      while (eventType != XmlPullParser.END_DOCUMENT) {
	        // Dispatch on the event type. Branch order matters: the record element's START_TAG and
	        // END_TAG are tested before the generic branches, so they never reach the tag or put
	        // handling.
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	          // rien à faire en début de document
	        } else if (eventType == XmlPullParser.START_TAG
	          && xpp.getName().equals("pays")) {
	          // A fresh map per pays record, so fields from one record never leak into the next.
	          donnees = new HashMap<String, String>();
	        } else if (eventType == XmlPullParser.START_TAG
	          && !(xpp.getName().equals("listePays"))
	          && !(xpp.getName().equals("pays"))) {
	          // Any child element other than the root and record elements becomes the current
	          // field. Value is reset so that an element with no text is stored as an empty
	          // string, not as the previous field's text.
	          tag = xpp.getName();
	          value = "";
	        } else if (eventType == XmlPullParser.END_TAG
	          && xpp.getName().equals("pays")) {
	          // checkData only tests that the keys are present, so fields with empty text still
	          // pass.
	          if (checkData(donnees)) {
	        	int idZone = 0;
	        	// A missing or non-numeric id_zone does not reject the record: the stack trace is
	        	// printed and the country is stored with zone 0.
	        	try {
	        	  idZone = Integer.parseInt(donnees.get("id_zone"));
	        	} catch (Exception e) {
				  e.printStackTrace();
				}
	            // Unlike id_zone, a non-numeric id_rubrique throws out of the parse loop to the
	            // outer catch, which ends the whole parse for all later records.
	            ElementListePays element = new ElementListePays(Integer
	              .parseInt(donnees.get("id_rubrique")),
	              donnees.get("lien"),
	              donnees.get("titre"),
	              donnees.get("vignette"),
	              idZone,
	              0);
	            listePays.add(element);
	          }
	        } else if (eventType == XmlPullParser.TEXT) {
	          // Newlines are removed from the text. If an element's text arrives in several TEXT
	          // events, only the last one is kept.
	          value = xpp.getText().replace("\n", "");
	        } else if (eventType == XmlPullParser.END_TAG) {
	          // Any closing tag other than the record's stores the current field under its element
	          // name; a repeated element overwrites the earlier value.
	          donnees.put(tag, value);
	        }
	        // Advances to the next event; the loop stops at END_DOCUMENT.
	        eventType = xpp.next();
	      }
	    } catch (Exception e) {
	      // Errors are only logged and the method has no return value, so the caller cannot tell a
	      // failed download from an empty list.
	      Log.e("DataManager", "Exception listePays " + e.getMessage());
	    }
//=====ajout à la base de données de la liste pays
	    DAOCreateDatabase.insertListePays(listePays);
	}
	
	/*
	 * on parse la fiche du pays pour ajouter ses rubriques à notre base de données
	 */
	public boolean parseXMLFichePaysAndInsert(int idPays) 
	{
	    // Reports success to the caller; it is set to false only in the catch block.
	    boolean retour = true;
		int connection_Timeout = 7000;
	    HttpParams my_httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(my_httpParams,
	      connection_Timeout);
	    HttpConnectionParams.setSoTimeout(my_httpParams, connection_Timeout);
	    DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

	    //=== variables que j'ajoute
	    HashMap<String,String> donnees = null;
	    String tag = "";
	    String value = "";
	    List<Rubrique> listeRubrique = new ArrayList<Rubrique>();
	    try {
	      // Builds the per-country address, for example idPays 42 gives the prefix followed by
	      // "42.xml.gz".
	      HttpUriRequest request = new HttpGet(URL_FICHE_PAYS+idPays+".xml.gz");
	      request.setHeader(
	        "User-Agent",
	        "Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");
	      HttpResponse pListPlaces = client.execute(request);
	      InputStream pListAffiche = pListPlaces.getEntity().getContent();
	      GZIPInputStream zipin = new GZIPInputStream(pListAffiche);
	      byte[] buffer = new byte[BUFFER];
	      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	      int len;
	      while ((len = zipin.read(buffer, 0, BUFFER)) != -1) {
	        outputStream.write(buffer, 0, len);
	      }
	      outputStream.close();
	      zipin.close();
	      InputStream input = new ByteArrayInputStream(outputStream.toByteArray());

	      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	      factory.setNamespaceAware(true);
	      XmlPullParser xpp;
	      xpp = factory.newPullParser();
	      xpp.setInput(input, "utf-8");

	      int eventType = xpp.getEventType();
	      while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	          // rien à faire en début de document
	        } else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("pays")) {
	          // Each pays element in this feed is one section of the country sheet, and the root
	          // element is fichePays.
	          donnees = new HashMap<String,String>();
	        } else if (eventType == XmlPullParser.START_TAG && !(xpp.getName().equals("fichePays")) && !(xpp.getName().equals("pays"))) {
	          tag = xpp.getName();
	          value = "";
	        } else if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("pays")) {
	          // Requires titre, texte, date and id_article. The lien field is not required, so a
	          // record without it yields a null link.
	          if (checkDataRubrique(donnees)) {
	            //on supprime les zone = T et les Z
	            String date = donnees.get("date").replace("T", " ").replace("Z", " ");
	            // The date's T and Z are each replaced by a space. A value shaped "<day>T<time>Z"
	            // becomes "<day> <time> ", with a trailing space. The title is trimmed and the
	            // record is tied to idPays, not to any id from the feed.
	            Rubrique laRubrique = new Rubrique(date, idPays,
	              Integer.parseInt(donnees.get("id_article")),
	              donnees.get("lien"),
	              donnees.get("titre").trim(),
	              donnees.get("texte"));
	            listeRubrique.add(laRubrique);
	          }
	        } else if (eventType == XmlPullParser.TEXT) {
	        	value = xpp.getText().replace("\n", "");
	        } else if (eventType == XmlPullParser.END_TAG) {
	        	donnees.put(tag, value);
	        }
	        eventType = xpp.next();
	      }
//=====ajout à la base de données des rubriques
	      if (listeRubrique.size() > 0) {
	    	// Existing sections for this country are removed only when at least one new section
	    	// was parsed. An empty or fully rejected feed therefore leaves the stored sheet as it
	    	// was.
	    	DAOCav.removeEnrFichePays(idPays);
	    	// Runs after the removal, so the new sections replace the old ones instead of being
	    	// added to them.
	    	DAOCreateDatabase.insertListeRubrique(listeRubrique);
	      }
	    } catch (Exception e) {
           // Any failure, whether network, gzip, XML or a number parse, lands here. Because the
           // removal happens after parsing, a failure during parsing leaves stored sections
           // untouched.
           retour = false;
	       Log.e("DataManager", "Exception fiche pays " + e.getMessage());
        }
	    return retour;
	}
	
	/**
	 * Fetches the dossier feed, replaces the whole stored dossier table and returns false on any
	 * exception.
	 */
	public boolean parseXMLDossiersAndInsert() {
	    boolean retour = true;
		int connection_Timeout = 7000;

	    HttpParams my_httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(my_httpParams,
	      connection_Timeout);
	    HttpConnectionParams.setSoTimeout(my_httpParams,
	      connection_Timeout);

	    DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

	    //=== variables que j'ajoute
	    HashMap<String,String> donnees = null;
	    String tag = "";
	    String value = "";
	    // Collects the dossiers that pass checkDataDossier; it may end up empty.
	    List<Dossier> listeDossier = new ArrayList<Dossier>();
	    try {
	      HttpUriRequest request = new HttpGet(URL_LISTE_DOSSIERS);
	      request.setHeader(
	        "User-Agent",
	        "Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");
	      HttpResponse pListPlaces = client.execute(request);
	      InputStream pListAffiche = pListPlaces.getEntity()
	        .getContent();
	      GZIPInputStream zipin = new GZIPInputStream(pListAffiche);
	      byte[] buffer = new byte[BUFFER];
	      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	      int len;
	      while ((len = zipin.read(buffer, 0, BUFFER)) != -1) {
	        outputStream.write(buffer, 0, len);
	      }
	      outputStream.close();
	      zipin.close();
	      InputStream input = new ByteArrayInputStream(outputStream.toByteArray());

	      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	      factory.setNamespaceAware(true);
	      XmlPullParser xpp;
	      xpp = factory.newPullParser();
	      xpp.setInput(input, "utf-8");

	      int eventType = xpp.getEventType();
	      while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	          // rien à faire en début de document
	        } else if (eventType == XmlPullParser.START_TAG
	          && xpp.getName().equals("dossier")) {
	          donnees = new HashMap<String,String>();
	        } else if (eventType == XmlPullParser.START_TAG
	          && !(xpp.getName().equals("dossiers"))
	          && !(xpp.getName().equals("dossier"))) {
	          tag = xpp.getName();
	          value = "";
	        } else if (eventType == XmlPullParser.END_TAG
	        	&& xpp.getName().equals("dossier")) {
	        	// Seven keys are required. id_thematique and nom_thematique are optional and are
	        	// handled after construction.
	        	if (checkDataDossier(donnees)) {
	//ici c qu'on insert a la bdd
	        	  Dossier unDossier = new Dossier(Boolean
	            .valueOf(donnees.get("actu")),
	            donnees.get("description"),
	            Integer.parseInt(donnees
	              .get("id_rubrique")),
	            donnees.get("lien"),
	            donnees.get("texte"),
	            donnees.get("titre"),
	            donnees.get("date"));
	          // The theme id is set only when present. A present but non-numeric value throws and
	          // aborts the whole parse.
	          if(donnees.get("id_thematique")!=null) {
	            unDossier.setIdThematique(Integer.parseInt(donnees.get("id_thematique")));
	          }
	          // Set even when absent, in which case the theme name is null.
	          unDossier.setThematique(donnees.get("nom_thematique"));
	          listeDossier.add(unDossier);
	        }
	      } else if (eventType == XmlPullParser.TEXT) {
	        value = xpp.getText().replace("\n", "");
	      } else if (eventType == XmlPullParser.END_TAG) {
	        donnees.put(tag, value);
	      }
	      eventType = xpp.next();
	      }
	//=====ajout à la base de données ou mis à jour des dossiers
	      DAOCav.removeTableDossier();
	      // The table is cleared before this call with no check for emptiness, so a feed whose
	      // records all fail the check leaves the dossier table empty. On an exception neither
	      // step runs.
	      DAOCreateDatabase.insertListeDossiers(listeDossier);
	    } catch (Exception e) {
           retour = false;
	       Log.e("DataManager", "Exception dossier" + e.getMessage());
        }
		return retour;
	}

	/**
	 * Fetches the breaking-news feed, replaces the stored table with the parsed entries and
	 * reports success as a boolean.
	 */
	public boolean parseXMLListeDernieresMinutesAndInsert() {
	    boolean retour = true;
		int connection_Timeout = 7000;

	    HttpParams my_httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(my_httpParams, connection_Timeout);
	    HttpConnectionParams.setSoTimeout(my_httpParams, connection_Timeout);

	    DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

	    //=== variables que j'ajoute
	    //HashMap est un tableau associatif (<clé, valeur>)
	    HashMap<String,String> donnees = null;
	    String tag = "";
	    String value = "";
	    List<DerniereMinute> listeDerniereMinute = new ArrayList<DerniereMinute>();
	    try {
	      HttpUriRequest request = new HttpGet(URL_LISTE_DERNIERES_MINUTES);
	      request.setHeader("User-Agent","Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");
	      HttpResponse pListPlaces = client.execute(request);
	      InputStream pListAffiche = pListPlaces.getEntity().getContent();
	      GZIPInputStream zipin = new GZIPInputStream(pListAffiche);
	      byte[] buffer = new byte[BUFFER];
	      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	      int len;
	      while ((len = zipin.read(buffer, 0, BUFFER)) != -1) {
	        outputStream.write(buffer, 0, len);
	      }
	      outputStream.close();
	      zipin.close();
	      InputStream input = new ByteArrayInputStream(outputStream.toByteArray());

	      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	      factory.setNamespaceAware(true);
	      XmlPullParser xpp;
	      xpp = factory.newPullParser();
	      xpp.setInput(input, "utf-8");

	      int eventType = xpp.getEventType();
	      while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	          // rien à faire en début de document
	        } else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("derniereMinute")) {
	          // One map per derniereMinute element; the root is dernieresMinutes.
	          donnees = new HashMap<String,String>();
	        } else if (eventType == XmlPullParser.START_TAG && !(xpp.getName().equals("dernieresMinutes")) && !(xpp.getName().equals("derniereMinute"))) {
	          tag = xpp.getName();
	          value = "";
	        } else if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("derniereMinute")) {
	        	// All six fields, including vignette, must be present for the entry to be kept.
	        	if (checkDataDerniereMinute(donnees)) {
	//ici c qu'on insert a la bdd
	        	  String date = donnees.get("date").replace("T", " ").replace("Z", " ");
	        	  // Same date conversion as for sections: T and Z become spaces, so the stored
	        	  // string ends with a space.
	        	  DerniereMinute laDernMin = new DerniereMinute(date,
	            Integer.parseInt(donnees.get("id_rubrique")),
	            donnees.get("lien"),
	            donnees.get("texte"),
	            donnees.get("titre").trim(),
	            donnees.get("vignette"));
	          listeDerniereMinute.add(laDernMin);
	        }
	      } else if (eventType == XmlPullParser.TEXT) {
	        value = xpp.getText().replace("\n", "");
	      } else if (eventType == XmlPullParser.END_TAG) {
	        donnees.put(tag, value);
	      }
	      eventType = xpp.next();
	      }
	//=====ajout à la base de données de la liste dernieres minutes
	      DAOCav.removeTableDernieresMinutes();
	      // Like the dossiers, the stored table is cleared first and refilled even when the parsed
	      // list is empty.
	      DAOCreateDatabase.insertListeDernieresMinutes(listeDerniereMinute);
	    } catch (Exception e) {
           retour = false;
	       Log.e("DataManager", "Exception dernieres minutes " + e.getMessage());
        }
		return retour;
	}

	//juste pour pouvoir voir si y a des changements que l'utilisateur aura peut-être pas vu
	//donc en paramètre on passe la date de la dernière mise à jour et même pas la peine
	// de calculer avant de parser : on compare uniquement la date
	public int parseXMLListeDernieresMinutesAndInsert(Date dateParam) {
	    // This overload parses the same feed but writes nothing. It counts entries dated strictly
	    // after dateParam whose id_rubrique DAOCav.paysIsFavoris accepts, and returns that count
	    // (0 when nothing matches).
	    int nbNew = 0;
		int connection_Timeout = 7000;

	    HttpParams my_httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(my_httpParams, connection_Timeout);
	    HttpConnectionParams.setSoTimeout(my_httpParams, connection_Timeout);

	    DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

	    //=== variables que j'ajoute
	    //HashMap est un tableau associatif (<clé, valeur>)
	    HashMap<String,String> donnees = null;
	    String tag = "";
	    String value = "";
	    // Filled as in the storing overload; the returned count is computed separately in nbNew.
	    List<DerniereMinute> listeDerniereMinute = new ArrayList<DerniereMinute>();
	    try {
	      HttpUriRequest request = new HttpGet(URL_LISTE_DERNIERES_MINUTES);
	      request.setHeader("User-Agent","Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");
	      //on est obligé de parsr qd même, mais pas de refaire les insert et les delete puis insert
	      HttpResponse pListPlaces = client.execute(request);
	      // Download and decompression are identical to the other methods; only the handling of
	      // each record differs.
	      InputStream pListAffiche = pListPlaces.getEntity().getContent();
	      GZIPInputStream zipin = new GZIPInputStream(pListAffiche);
	      byte[] buffer = new byte[BUFFER];
	      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	      int len;
	      while ((len = zipin.read(buffer, 0, BUFFER)) != -1) {
	        outputStream.write(buffer, 0, len);
	      }
	      outputStream.close();
	      zipin.close();
	      InputStream input = new ByteArrayInputStream(outputStream.toByteArray());

	      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	      factory.setNamespaceAware(true);
	      XmlPullParser xpp;
	      xpp = factory.newPullParser();
	      xpp.setInput(input, "utf-8");

	      int eventType = xpp.getEventType();
	      while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	          // rien à faire en début de document
	        } else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("derniereMinute")) {
	          donnees = new HashMap<String,String>();
	        } else if (eventType == XmlPullParser.START_TAG && !(xpp.getName().equals("dernieresMinutes")) && !(xpp.getName().equals("derniereMinute"))) {
	          tag = xpp.getName();
	          value = "";
	        } else if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("derniereMinute")) {
	        	if (checkDataDerniereMinute(donnees)) {
	//juste pour voir les news, pas besoin d insert a la bdd
	        	  String date = donnees.get("date").replace("T", " ").replace("Z", " ");
	        	  DerniereMinute laDernMin = new DerniereMinute(date,
	            Integer.parseInt(donnees.get("id_rubrique")),
	            donnees.get("lien"),
	            donnees.get("texte"),
	            donnees.get("titre").trim(),
	            donnees.get("vignette"));
	          // The entry is added to the list whether or not it counts as new.
	          listeDerniereMinute.add(laDernMin);
	          // The pattern ends with a space to match the trailing space left by the Z
	          // replacement; a date without that space makes parse throw.
	          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.FRANCE);
	          Date dateParse = sdf.parse(date);
	          // compareTo > 0 counts only strictly later dates, so an entry dated exactly at
	          // dateParam is not new. Both conditions must hold for the count to increase.
	          if ((dateParse.compareTo(dateParam)>0) && DAOCav.paysIsFavoris(Integer.parseInt(donnees.get("id_rubrique")))) {
	        	  System.out.println(dateParse +" compareTo " +dateParam);
	            nbNew++;
	          }
	        }
	      } else if (eventType == XmlPullParser.TEXT) {
	        value = xpp.getText().replace("\n", "");
	      } else if (eventType == XmlPullParser.END_TAG) {
	        donnees.put(tag, value);
	      }
	      eventType = xpp.next();
	      }
	    } catch (Exception e) {
	       // On failure the count reached so far is returned, which can be lower than the true
	       // number of new entries.
	       Log.e("DataManager", "Exception dernieres minutes " + e.getMessage());
        }
		// Zero means either no new favourite entries or a failure before any were counted.
		return nbNew;
	}
	
	/**
	 * Fetches the consulate feed, clears the stored consulates and inserts the parsed ones only if
	 * there are any.
	 */
	public boolean parseXMLConsulatAndInsert() {
	    boolean retour = true;
		int connection_Timeout = 7000;

	    HttpParams my_httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(my_httpParams, connection_Timeout);
	    HttpConnectionParams.setSoTimeout(my_httpParams,connection_Timeout);

	    DefaultHttpClient client = new DefaultHttpClient(my_httpParams);

	    //=== variables que j'ajoute
	    //HashMap est un tableau associatif (<clé, valeur>)
	    HashMap<String,String> donnees = null;
	    String tag = "";
	    String value = "";
	    List<Consulat> listeConsulat = new ArrayList<Consulat>();
	    try {
	      HttpUriRequest request = new HttpGet(URL_CONSULAT);
	      request.setHeader("User-Agent","Mozilla/5.0 (Macintosh; U; PPC Mac OS X; en) AppleWebKit/125.2 (KHTML, like Gecko) Safari/85.8");
	      HttpResponse pListPlaces = client.execute(request);
	      InputStream pListAffiche = pListPlaces.getEntity().getContent();
	      GZIPInputStream zipin = new GZIPInputStream(pListAffiche);
	      byte[] buffer = new byte[BUFFER];
	      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	      int len;
	      while ((len = zipin.read(buffer, 0, BUFFER)) != -1) {
	        outputStream.write(buffer, 0, len);
	      }
	      outputStream.close();
	      zipin.close();
	      InputStream input = new ByteArrayInputStream(outputStream.toByteArray());

	      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	      factory.setNamespaceAware(true);
	      XmlPullParser xpp;
	      xpp = factory.newPullParser();
	      xpp.setInput(input, "utf-8");

	      int eventType = xpp.getEventType();
	      while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	          // rien à faire en début de document
	        } else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("consulat")) {
	          donnees = new HashMap<String,String>();
	        } else if (eventType == XmlPullParser.START_TAG && !(xpp.getName().equals("consulats")) && !(xpp.getName().equals("consulat"))) {
	          tag = xpp.getName();
	          value = "";
	        } else if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("consulat")) {
	        	// Needs titre, texte, lien and date; no numeric field is parsed here, so only the
	        	// download, gzip, XML and date steps can throw.
	        	if (checkDataConsulat(donnees)) {
	//ici c qu'on insert a la bdd
	        	  String date = donnees.get("date").replace("T", " ").replace("Z", " ");
	        	  // The date gets the same T/Z-to-space treatment, and the title is trimmed.
	        	  Consulat leConsulat = new Consulat(date,
	            donnees.get("lien"),
	            donnees.get("texte"),
	            donnees.get("titre").trim());
	          listeConsulat.add(leConsulat);
	        }
	      } else if (eventType == XmlPullParser.TEXT) {
	        value = xpp.getText().replace("\n", "");
	      } else if (eventType == XmlPullParser.END_TAG) {
	        donnees.put(tag, value);
	      }
	      eventType = xpp.next();
	      }
	//=====ajout à la base de données si y a au minimum un consulat
	      DAOCav.removeTableConsulat();
	      // The table has already been cleared at this point, so an empty parse leaves it empty,
	      // and only the insert is skipped.
	      if (listeConsulat.size() > 0) {
	    	DAOCreateDatabase.insertConsulat(listeConsulat);
	      }
	    } catch (Exception e) {
           retour = false;
	       Log.e("DataManager", "Exception consulat " + e.getMessage());
        }
		return retour;
	}	

	//on vérifie que la liste gardée sera bonne à insérer dans la DB c'est à dire
	// qu'il n'y aura pas tout à null
	public Boolean checkData(HashMap<String,String> donnees) {
      // Checks that each of the five keys that parseXMLListePaysAndInsert reads is present. Values
      // may still be empty strings or non-numeric.
      if (donnees.containsKey("id_rubrique") && donnees.containsKey("lien")
        && donnees.containsKey("titre") && donnees.containsKey("vignette")
        && donnees.containsKey("id_zone")) {
        return true;
      } else {
   	    return false;
      }
	}
	
	//ici on check les rubriques de type pays
	public Boolean checkDataRubrique(HashMap<String,String> donnees) {
	    // Key-presence check for country sections; lien is read by the caller but not checked
	    // here.
	    if (donnees.containsKey("titre") && donnees.containsKey("texte")
	      && donnees.containsKey("date") && donnees.containsKey("id_article")) {
	      return true;
	    } else {
	      return false;
	    }
	}

	//ici on check les rubriques de type dossier
	public Boolean checkDataDossier(HashMap<String,String> donnees) {
	    // Requires the seven keys passed to the Dossier constructor; the theme fields stay
	    // optional.
	    if (donnees.containsKey("titre") && donnees.containsKey("description")
	      && donnees.containsKey("lien") && donnees.containsKey("date")
	      && donnees.containsKey("actu") && donnees.containsKey("texte")
	      && donnees.containsKey("id_rubrique")) {
	      return true;
	    } else {
	      return false;
	    }
	}
	
	/**
	 * Requires the six keys read to build a DerniereMinute.
	 */
	public Boolean checkDataDerniereMinute(HashMap<String,String> donnees) {
      if (donnees.containsKey("titre") && donnees.containsKey("vignette")
        && donnees.containsKey("texte") && donnees.containsKey("lien")
        && donnees.containsKey("date") && donnees.containsKey("id_rubrique")) {
        return true;
      } else {
   	    return false;
      }
	}

	/**
	 * Requires the four keys read to build a Consulat.
	 */
	public Boolean checkDataConsulat(HashMap<String,String> donnees) {
      if (donnees.containsKey("titre") && donnees.containsKey("texte")
        && donnees.containsKey("lien") && donnees.containsKey("date")) {
    	    return true;
      } else {
    	    return false;
      }
	}

}
