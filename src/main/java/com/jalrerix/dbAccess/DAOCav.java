/*
 * Reads and writes the local SQLite tables behind the country list, country sheets, latest news,
 * files, consulate data, update dates and favourites, turning each cursor row into a model object.
 * Most methods go to the database held by Database.getSharedInstance(); the dossiers and
 * thematiques tables are reached through ThematiquesDatabase instead, and removeTableDossier
 * clears tables in both. Each read method runs one query, walks the cursor, closes it and returns
 * a list, a single object, a count or a string. A SQLException from a query or statement is logged
 * with Log.v and not rethrown, so callers get no error signal. A lookup that finds no row returns
 * an empty list, null, 0 or an empty string.
 */
package com.jalrerix.dbAccess;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.jalrerix.models.Consulat;
import com.jalrerix.models.DerniereMinute;
import com.jalrerix.models.Dossier;
import com.jalrerix.models.ElementListePays;
import com.jalrerix.models.Rubrique;
import com.jalrerix.models.Thematique;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method is static and goes through the shared database
 * instances, so calls from different screens see the same rows.
 */
public class DAOCav {

	
	/**
	 * Returns every row of liste_pays in title order; the constructor receives the columns in the
	 * order they are selected: id, link, title, thumbnail, zone and favourite flag.
	 */
	public static List<ElementListePays> getListePays() {
		
		Cursor cursor = null;
		List<ElementListePays> listePays = new ArrayList<ElementListePays>();
		ElementListePays elementListePays;
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT id_pays, lien, titre, vignette, id_zone, favoris " +
					" FROM liste_pays ORDER BY titre ASC", null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des pays"+e);
		}
		
		while (cursor.moveToNext()) {
			elementListePays = new ElementListePays(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5));
			listePays.add(elementListePays);
		}	
		cursor.close();
		return listePays;
	}

	/**
	 * Lists the rows of the dossier table, with flagged rows first because of ORDER BY actu DESC.
	 * The seventh constructor argument is always an empty string.
	 */
	public static List<Dossier> getListeDossiers() {
		
		Cursor cursor = null;
		List<Dossier> listeDossiers = new ArrayList<Dossier>();
		Dossier dossier;
		
		Boolean actu;
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT actu, description, id_dossier, lien, texte, titre " +
					" FROM dossier ORDER BY actu DESC", null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des dossiers"+e);
		}
		
		while (cursor.moveToNext()) {
			// Only a stored 1 counts as true; 0, any other number and NULL (which getInt reads as
			// 0) give false.
			if (cursor.getInt(0) == 1) {
				actu = true;
			}
			else {
				actu = false;
			}
			dossier = new Dossier(actu,cursor.getString(1),cursor.getInt(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),"");
			listeDossiers.add(dossier);
		}	
		cursor.close();
		return listeDossiers;
	}
	
	/**
	 * Returns at most 50 news items, newest first; LIMIT 0, 50 means skip none and take fifty. The
	 * sort is on the stored date string, so the order is only chronological if the strings sort
	 * that way.
	 */
	public static List<DerniereMinute> getListeDernieresMinutes() {
		
		Cursor cursor = null;
		List<DerniereMinute> listeDernieresMinutes = new ArrayList<DerniereMinute>();
		DerniereMinute derniereMinute;
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT date, id_dm, lien, texte, titre, vignette " +
					" FROM dernieres_minutes ORDER BY date DESC LIMIT 0, 50", null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des derni\u221a\u00aeres minutes"+e);
		}
		
		while (cursor.moveToNext()) {
			derniereMinute = new DerniereMinute(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
			listeDernieresMinutes.add(derniereMinute);
		}	
		cursor.close();
		return listeDernieresMinutes;
	}
	
	/**
	 * Grows with the page number instead of offsetting: page 3 builds LIMIT 30, so the result
	 * holds the 30 newest rows, including those of pages 1 and 2. Page 0 gives LIMIT 0 and an
	 * empty list.
	 */
	public static List<DerniereMinute> getListeDernieresMinutesForPage(int page) {
		
		Cursor cursor = null;
		List<DerniereMinute> listeDernieresMinutes = new ArrayList<DerniereMinute>();
		DerniereMinute derniereMinute;
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT date, id_dm, lien, texte, titre, vignette " +
					" FROM dernieres_minutes ORDER BY date DESC LIMIT "+page*10, null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des derni\u221a\u00aeres minutes"+e);
		}
		
		while (cursor.moveToNext()) {
			derniereMinute = new DerniereMinute(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
			listeDernieresMinutes.add(derniereMinute);
		}	
		cursor.close();
		return listeDernieresMinutes;
	}
	
	public static List<Rubrique> getRubriquesForPays(int idPaysParam) {
		Cursor cursor = null;
		List<Rubrique> listeRubriques = new ArrayList<Rubrique>();
		Rubrique rubrique;
		// The id is passed as a bound string argument, because rawQuery only takes String
		// selection arguments.
		String[] params = new String[] {Integer.toString(idPaysParam)};
		
		try {
			// Keeps the country's sheet sections whose title is not one of the listed spellings of
			// the latest-news heading. The <> comparisons are exact and case-sensitive, so any
			// other spelling still appears in this list.
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT id_pays, date, id_rubrique, lien, rubrique, texte" +
					" FROM fiche_pays WHERE id_pays = ? AND (rubrique <> 'Derni\u00e8re minute' AND rubrique <> 'Derni\u00e8re Minute' AND rubrique <> 'derni\u00e8re minute' AND rubrique <> 'derni\u00e8re minute') ", params );
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des rubriques"+ e);
		}
		
		while (cursor.moveToNext()) {
			// The Rubrique constructor takes the date first and the country id second, the reverse
			// of the select order, hence indices 1 then 0.
			rubrique = new Rubrique(cursor.getString(1), cursor.getInt(0), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
			listeRubriques.add(rubrique);
		}	
		cursor.close();
		return listeRubriques;
	}
	
	/**
	 * Looks for the country's latest-news section using the conditions written in the WHERE clause
	 * and returns only the first matching row, or null if none matches.
	 */
	public static Rubrique getDerniereRubrique(int idPaysParam) {
		Cursor cursor = null;
		Rubrique rubrique = null;
		String[] params = new String[] {Integer.toString(idPaysParam)};
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT id_pays, date, id_rubrique, lien, rubrique, texte" +
					" FROM fiche_pays WHERE id_pays = ? AND (rubrique like 'Derni\u00e8re minute' OR rubrique like 'Derni\u00e8re Minute' " +
							"AND rubrique <> 'derni\u00e8re minute' AND rubrique <> 'derni\u00e8re minute')", params );
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des rubriques"+ e);
		}
		
		if (cursor.moveToNext()) {
			rubrique = new Rubrique(cursor.getString(1), cursor.getInt(0), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
		}	
		cursor.close();
		return rubrique;
	}
	
	public static List<ElementListePays> getListePaysWithText(String text) {
		
		Cursor cursor = null;
		List<ElementListePays> listePays = new ArrayList<ElementListePays>();
		ElementListePays elementListePays;
		// The same text is bound three times, once for each ? in the query.
		String[] params = new String[] {text,text,text};
		
		try {
			// A title matches if it starts with the text, contains it right after a hyphen, or
			// contains it right after an apostrophe (the literal '%''' is %' once the doubled
			// quote is read). With text "an", titles beginning "An", containing "-an" or
			// containing "'an" are returned. SQLite's LIKE ignores case for ASCII letters by
			// default.
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT id_pays, lien, titre, vignette, id_zone, favoris " +
					" FROM liste_pays WHERE titre LIKE ?||'%' OR titre LIKE '%-'||?||'%' OR titre LIKE '%'''||?||'%' ORDER BY titre ASC", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des pays"+e);
		}
		while (cursor.moveToNext()) {
			elementListePays = new ElementListePays(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5));
			listePays.add(elementListePays);
		}	
		cursor.close();
		return listePays;
	}
	
	/**
	 * Returns a Consulat built from the first row of the consulat table, or null when the table is
	 * empty. The constructor wants the link before the text, so indices 2 and 1 are swapped
	 * against the select order.
	 */
	public static Consulat getConsulat() {
		
		Cursor cursor = null;
		Consulat consulat = null;
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT date, texte, lien , titre " +
					" FROM consulat",null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation du consulat"+e);
		}
		
		if (cursor.moveToNext()) {
			consulat = new Consulat(cursor.getString(0), cursor.getString(2), cursor.getString(1), cursor.getString(3));
		}	
		cursor.close();
		return consulat;
	}
	
	/**
	 * Returns the last update date stored for one activity id, or an empty string when no row
	 * exists for it. It pairs with setDerniereDateMAJ, which writes the same maj table.
	 */
	public static String getDerniereDateMAJ(int idActivity) {
		
		Cursor cursor = null;
		String date = "";
		String[] params = new String[] {Integer.toString(idActivity)};
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT date " +
					" FROM maj WHERE id_activity = ?", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la date de derni\u221a\u00aere mise \u221a\u2020 jour"+e);
		}
		
		if (cursor.moveToNext()) {
			date = cursor.getString(0);
		}	
		cursor.close();
		return date;
	}
	
	public static void setDerniereDateMAJ(String date, int idActivity) {
		
		String[] params = { date, Integer.toString(idActivity) };
		
		try {
			// INSERT OR REPLACE removes a row that clashes with a unique constraint on maj before
			// inserting; if the table has no such constraint on id_activity, each call adds a new
			// row and the getter reads whichever row the cursor returns first.
			Database.getSharedInstance().getDatabase().execSQL("INSERT OR REPLACE INTO maj (date, id_activity) values (?, ?)", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de mise \u221a\u2020 jour de la derni\u221a\u00aere date de maj"+e);
		}
		}
	
	/**
	 * Empties fiche_pays for every country; removeEnrFichePays does the same for a single country.
	 */
	public static void clearFichePays() {
		try {
			Database.getSharedInstance().getDatabase().execSQL("DELETE FROM fiche_pays");
		} catch (SQLException e) {
			Log.v("DAOCav", "clearfichePays"+e);
		}
	}
	
	/**
	 * Returns the stored link of a country, or an empty string if the id is unknown.
	 */
	public static String getLienForPays(int idPays) {
		
		Cursor cursor = null;
		String lien = "";
		String[] params = new String[] {Integer.toString(idPays)};
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT lien " +
					" FROM liste_pays WHERE id_pays = ?", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la date de derni\u221a\u00aere mise \u221a\u2020 jour"+e);
		}
		
		if (cursor.moveToNext()) {
			lien = cursor.getString(0);
		}	
		cursor.close();
		return lien;
	}
	
	/**
	 * Fetches one country by id, or null if absent. The ORDER BY has an effect only if several
	 * rows share the id, in which case the first title in order wins.
	 */
	public static ElementListePays getElementListePays(int idPays) {
		
		Cursor cursor = null;
		ElementListePays elementListePays = null;
		String[] params = new String[] {Integer.toString(idPays)};
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT id_pays, lien, titre, vignette, id_zone, favoris " +
					" FROM liste_pays WHERE id_pays = ? ORDER BY titre ASC", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des pays"+e);
		}
		
		if (cursor.moveToNext()) {
			elementListePays = new ElementListePays(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5));
		}
		cursor.close();
		return elementListePays;
	}
	
	/**
	 * Reads the link column from the first row of the lien table; with no rows the result is an
	 * empty string.
	 */
	public static String getLien() {
		
		Cursor cursor = null;
		String lien = "";
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT lien " +
					"FROM lien ", null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des pays"+e);
		}
		
		if (cursor.moveToNext()) {
			lien = cursor.getString(0);
		}	
		cursor.close();
		return lien;
	}
	
	public static String getNomPaysWithId(int idPays) {
		
		Cursor cursor = null;
		String nom = "";
		String[] params = new String[] {Integer.toString(idPays)};
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT titre FROM liste_pays WHERE id_pays = ? ", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation du nom du pays"+e);
		}
		if (cursor.moveToNext()) {
			nom = cursor.getString(0);
		}	
		cursor.close();
		return nom;
	}

	/**
	 * Overload of getListePays that filters by zone id; the zone id is bound as a string and
	 * compared by SQLite against id_zone.
	 */
	public static List<ElementListePays> getListePays(int idZoneParam) {
		
		Cursor cursor = null;
		List<ElementListePays> listePays = new ArrayList<ElementListePays>();
		ElementListePays elementListePays;
		String[] params = new String[] {Integer.toString(idZoneParam)};
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT id_pays, lien, titre, vignette, id_zone, favoris " +
					" FROM liste_pays WHERE id_zone = ? ORDER BY titre ASC", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des pays"+e);
		}
		
		while (cursor.moveToNext()) {
			elementListePays = new ElementListePays(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5));
			listePays.add(elementListePays);
		}	
		cursor.close();
		return listePays;
	}
	
	/**
	 * Favourites are rows with favoris = 1, the value set by addPaysFavoris.
	 */
	public static List<ElementListePays> getListePaysFavoris() {
		
		Cursor cursor = null;
		List<ElementListePays> listePays = new ArrayList<ElementListePays>();
		ElementListePays elementListePays;
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT id_pays, lien, titre, vignette, id_zone, favoris " +
					" FROM liste_pays WHERE favoris = 1 ORDER BY titre ASC", null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des pays"+e);
		}
		
		while (cursor.moveToNext()) {
			elementListePays = new ElementListePays(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5));
			listePays.add(elementListePays);
		}	
		cursor.close();
		return listePays;
	}
	
	/**
	 * Counts non-favourite countries whose title begins with the given text; favourites are left
	 * out so they can be shown apart. getPaysBeginWith uses the same filter, so the count equals
	 * the size of its list.
	 */
	public static int getNbPaysBeginWith(String car) {
		
		Cursor cursor = null;
		int nbPays = 0;
		String[] params = new String[] {car};
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT count(*) " +
					" FROM liste_pays WHERE titre like ?||'%' AND favoris=0", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des pays commen\u221a\u00dfant par une lettre"+e);
		}
		
		if (cursor.moveToNext()) {
			nbPays = cursor.getInt(0);
		}	
		cursor.close();
		return nbPays;
	}
	
	/**
	 * Gives the rows counted by getNbPaysBeginWith, sorted by title. An empty string matches every
	 * non-favourite title, because the pattern becomes just '%'.
	 */
	public static List<ElementListePays> getPaysBeginWith(String car) {
		
		Cursor cursor = null;
		List<ElementListePays> listePays = new ArrayList<ElementListePays>();
		ElementListePays elementListePays;
		String[] params = new String[] {car};
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT id_pays, lien, titre, vignette, id_zone, favoris " +
					" FROM liste_pays WHERE titre like ?||'%' AND favoris=0 ORDER BY titre ASC", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des pays commen\u221a\u00dfant par une lettre"+e);
		}
		
		while (cursor.moveToNext()) {
			elementListePays = new ElementListePays(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5));
			listePays.add(elementListePays);
		}	
		cursor.close();
		return listePays;
	}
	
	public static void addPaysFavoris(int identifiant) {
		// execSQL accepts Object bind arguments, so the int is passed as it is; no string
		// conversion is needed, unlike rawQuery.
		Object[] params = new Object[] {identifiant};
		try {
			Database.getSharedInstance().getDatabase().execSQL("UPDATE liste_pays SET favoris = 1 WHERE id_pays = ?", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur lors de l'ajout d'un pays en favoris"+e);
		}
	}
	
	public static void removePaysFavoris(int identifiant) {
		Object[] params = new Object[] {identifiant};
		try {
			Database.getSharedInstance().getDatabase().execSQL("UPDATE liste_pays SET favoris = 0 WHERE id_pays = ?", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur lors de la suppression d'un pays en favoris"+e);
		}
	}
	
	/**
	 * Counts the rows with this id whose flag is 1. The result is true only when exactly one row
	 * matches, so an id with no row gives false.
	 */
	public static boolean paysIsFavoris(int identifiant) {
		
		Cursor cursor = null;
		int nbPays = 0;
		String[] params = new String[] {Integer.toString(identifiant)};
		
		try {
			cursor = Database.getSharedInstance().getDatabase().rawQuery("SELECT count(*) " +
					" FROM liste_pays WHERE id_pays = ? AND favoris = 1", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des pays commen\u221a\u00dfant par une lettre"+e);
		}
		
		if (cursor.moveToNext()) {
			nbPays = cursor.getInt(0);
		}	
		cursor.close();
		return (nbPays == 1);
	}
	
	public static void removeTableConsulat() {
		try {
			Database.getSharedInstance().getDatabase().execSQL("DELETE FROM consulat");
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur lors de la suppression de la table consulat"+e);
		}
	}
	
	public static void removeTableDernieresMinutes() {
		try {
			Database.getSharedInstance().getDatabase().execSQL("DELETE FROM dernieres_minutes");
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur lors de la suppression de la table dernieres_minutes"+e);
		}
	}
	
	/**
	 * Clears the two tables in ThematiquesDatabase and then the dossier table in Database. They
	 * share one try block, so if one delete throws, the deletes after it do not run.
	 */
	public static void removeTableDossier() {
		try {
			ThematiquesDatabase.getSharedInstance().getDatabase().execSQL("DELETE FROM dossiers");
			ThematiquesDatabase.getSharedInstance().getDatabase().execSQL("DELETE FROM thematiques");
			Database.getSharedInstance().getDatabase().execSQL("DELETE FROM dossier");
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur lors de la suppression de la table dossier"+e);
		}
	}
	
	/**
	 * Despite the parameter name, the value is matched against id_pays, so all sheet sections of
	 * that country are deleted.
	 */
	public static void removeEnrFichePays(int idFichePays) {
		Object[] params = new Object[] {idFichePays};
		try {
			Database.getSharedInstance().getDatabase().execSQL("DELETE FROM fiche_pays WHERE id_pays = ?", params);
		} catch (SQLException e) {
			Log.v("DAOCav", "removeEnrFichePays"+e);
		}
	}
	
	/**
	 * Builds the list in two passes: dossiers with id_thematique 0 become entries flagged as
	 * non-thematic, whose id is the dossier id, and then every thematique with a non-zero id is
	 * added as a thematic entry. Afterwards each entry gets its dossiers in a third step.
	 */
	public static List<Thematique> getListeThematique() {
		
		Cursor cursor = null;
		List<Thematique> listeThematiques = new ArrayList<Thematique>();
		Thematique thematique;
		
		Dossier dossier;
		List<Dossier> listeDossiers;
		Boolean actu;
		
		try {
			cursor = ThematiquesDatabase.getSharedInstance().getDatabase().rawQuery("SELECT id_dossier, titre " +
					" FROM dossiers WHERE id_thematique = 0", null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des dossiers"+e);
		}
		
		while (cursor.moveToNext()) {
			thematique = new Thematique();
			thematique.setIdThematique(cursor.getInt(0));
			thematique.setIsThematique(false);
			thematique.setNom(cursor.getString(1));
			listeThematiques.add(thematique);	
		}
		cursor.close();
		
		try {
			cursor = ThematiquesDatabase.getSharedInstance().getDatabase().rawQuery("SELECT id_thematique, nom " +
					" FROM thematiques WHERE id_thematique <> 0", null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des dossiers"+e);
		}
		
		while (cursor.moveToNext()) {
			thematique = new Thematique();
			thematique.setIdThematique(cursor.getInt(0));
			thematique.setIsThematique(true);
			thematique.setNom(cursor.getString(1));
			listeThematiques.add(thematique);	
		}
		cursor.close();
		
		// Runs one query per entry, selecting dossiers whose id_thematique equals the entry's id.
		// The entries from the first pass hold a dossier id, so the value matched for them is that
		// dossier id. The id is concatenated into the SQL, which is why it must stay an int.
		for (Thematique thC : listeThematiques) {
			
			listeDossiers = new ArrayList<Dossier>();
			
			try {
				// COALESCE remplace les colonnes nulles par des chaines vides
				cursor = ThematiquesDatabase.getSharedInstance().getDatabase().rawQuery("SELECT id_dossier, id_thematique, actu, COALESCE(description, ''), COALESCE(lien, ''), COALESCE(texte, ''), COALESCE(titre, '') FROM dossiers WHERE id_thematique = "+thC.getIdThematique(), null);
			} catch (SQLException e) {
				Log.v("DAOCav", "erreur de recuperation de la liste des dossiers"+e);
			}
			
			while (cursor.moveToNext()) {
				if (cursor.getInt(2) == 1) {
					actu = true;
				}
				else {
					actu = false;
				}
				// The COALESCE columns always give strings, so description, link, text and title
				// are never null here; the last argument is always an empty string.
				dossier = new Dossier(actu,cursor.getString(3),cursor.getInt(0),cursor.getString(4),cursor.getString(5),cursor.getString(6),"");
				listeDossiers.add(dossier);
			}	
			
			cursor.close();
			
			thC.setArrayOfDossiers(listeDossiers);
		}
		return listeThematiques;
	}
	
	/**
	 * Returns the dossier with this id from ThematiquesDatabase, with null columns turned into
	 * empty strings, or null if no dossier has that id.
	 */
	public static Dossier getDossierForId(int idDossier) {
		Cursor cursor = null;
		Dossier dossier = null;
		Boolean actu;
		try {
			cursor = ThematiquesDatabase.getSharedInstance().getDatabase().rawQuery("SELECT id_dossier, id_thematique, actu, COALESCE(description, ''), COALESCE(lien, ''), COALESCE(texte, ''), COALESCE(titre, '') FROM dossiers WHERE id_dossier = "+idDossier, null);
		} catch (SQLException e) {
			Log.v("DAOCav", "erreur de recuperation de la liste des dossiers"+e);
		}
		
		if (cursor.moveToNext()) {
			if (cursor.getInt(2) == 1) {
				actu = true;
			}
			else {
				actu = false;
			}
			dossier = new Dossier(actu,cursor.getString(3),cursor.getInt(0),cursor.getString(4),cursor.getString(5),cursor.getString(6),"");
		}
		
		cursor.close();
	return dossier;
	}
	
}
