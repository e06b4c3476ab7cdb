/*
 * Copies lists of parsed model objects into SQLite tables, one static method per table, and reads
 * two values back from the country list. Country list, country sheet, last-minute and consulate
 * rows go through the shared Database instance, while dossiers and their themes go through the
 * separate ThematiquesDatabase instance. Each row is written in its own try block, so an
 * SQLException on one row is logged and the loop carries on with the next. Country sheet rows are
 * upserted by a count query followed by UPDATE or INSERT, and the other tables use plain or
 * replacing inserts.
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

import java.util.List;

public class DAOCreateDatabase {
	
	
	//===========================TABLE LISTE PAYS============================
		
	public static void insertListePays(List<ElementListePays> listePays){
		for(int i=0; i< listePays.size(); i++ ){
		
			
				// Values follow the column order of the statement below, and favoris is not bound
				// but written as the literal 0.
				Object[] bindArgs2 = {listePays.get(i).getTitre(), listePays.get(i).getIdentifiant(), listePays.get(i).getLien(), listePays.get(i).getVignette(), listePays.get(i).getIdZone() };
				try{			
					// With INSERT OR REPLACE, a row that breaks a uniqueness constraint in
					// liste_pays replaces the stored one, so favoris is written as 0 again for
					// that country.
					Database.getSharedInstance().getDatabase().execSQL("INSERT OR REPLACE INTO liste_pays (titre, id_pays, lien, vignette, id_zone, favoris) VALUES ( ?, ?, ?, ?, ?, 0)", bindArgs2);
					}catch(SQLException e){
						Log.v("DAOCreateDatabase", "erreur lors de l'ajout de la liste pays en base"+e);
					}
		}
	}
		
	public static int getSizeListePays(){
		int sizeListePays = 0;
		Cursor cursorSizeListePays = null;
		try{
			// count(*) yields exactly one row even on an empty table, so an empty table gives 0
			// from the query itself.
			cursorSizeListePays = Database.getSharedInstance().getDatabase().rawQuery("SELECT count(*)  FROM liste_pays" , null);
		}catch(SQLException e){
			Log.v("DAOCav", "erreur de recuperation de la liste des pays"+e);
		}
		if(cursorSizeListePays.moveToNext()){	
			sizeListePays = cursorSizeListePays.getInt(0);
		}
		cursorSizeListePays.close();
		
		return sizeListePays;
	}
	public static int getIdZoneForPays(int idPays){
		int idZonePays = 0;
		Cursor cursorIdZone = null;
		try{
			String[] sqlSelectionArgs = {String.valueOf(idPays)};
			// Only the first matching row is read, and 0 is returned when no country has that id.
			cursorIdZone = Database.getSharedInstance().getDatabase().rawQuery("SELECT id_zone  FROM liste_pays WHERE id_pays = ?" , sqlSelectionArgs);
		}catch(SQLException e){
			Log.v("DAOCav", "erreur de recuperation de la liste des pays"+e);
		}
		if(cursorIdZone.moveToNext()){	
			idZonePays = cursorIdZone.getInt(0);
		}
		cursorIdZone.close();
		
		return idZonePays;
	}
	
	
	
	//====================TABLE DOSSIERS=========================================
	public static void insertListeDossiers(List<Dossier> listeDossiers){

		for(int i=0; i< listeDossiers.size(); i++ ){
			
			Object[] bindArgs2 = {listeDossiers.get(i).getActu(),listeDossiers.get(i).getDescription(), listeDossiers.get(i).getIdentifiant(), listeDossiers.get(i).getLien(),listeDossiers.get(i).getTexte(), listeDossiers.get(i).getTitre(), listeDossiers.get(i).getIdThematique() };
			try{			
				ThematiquesDatabase.getSharedInstance().getDatabase().execSQL("INSERT INTO dossiers (actu, description, id_dossier, lien, texte, titre, id_thematique) VALUES ( ?, ?, ?, ?, ?, ?, ?)", bindArgs2);
				}catch(SQLException e){
					Log.v("DAOCreateDatabase", "erreur lors de l'ajout de la liste dossiers en base"+e);
				}
		}
		
		// This second pass runs only after every dossier insert has been tried. One thematiques
		// insert is tried per dossier, so a theme shared by several dossiers is inserted once for
		// each of them.
		for(int i=0; i< listeDossiers.size(); i++ ){
			
			Object[] bindArgs3 = {listeDossiers.get(i).getIdThematique(), listeDossiers.get(i).getThematique()};
			try{			
				ThematiquesDatabase.getSharedInstance().getDatabase().execSQL("INSERT INTO thematiques (id_thematique, nom) VALUES (?, ?)", bindArgs3);
				}catch(SQLException e){
					Log.v("DAOCreateDatabase", "erreur lors de l'ajout de la liste dossiers en base"+e);
				}
		}
	}
	
	//=======================TABLE FICHE PAYS=======================================
	public static void insertListeRubrique(List<Rubrique> listeRubrique){
		Cursor cursorRubrique = null;
		for(int i=0; i< listeRubrique.size(); i++ ){
			
			// The pair (id_pays, id_rubrique) identifies a sheet section. For example, pays 12
			// with rubrique 3 already stored gives a count of 1 and leads to UPDATE, while a count
			// of 0 leads to INSERT.
			String[] sqlSelectionArgs = {Integer.toString(listeRubrique.get(i).getIdentifiantPays()),Integer.toString(listeRubrique.get(i).getIdentifiantRubrique())};
			int nbRubriques = 0;
			try{
				cursorRubrique = Database.getSharedInstance().getDatabase().rawQuery("SELECT count(*)  FROM fiche_pays WHERE id_pays = ? AND id_rubrique = ?" , sqlSelectionArgs);
			}catch(SQLException e){
				Log.v("DAOCav", "erreur de recuperation de la liste des pays"+e);
			}
			if(cursorRubrique.moveToNext()){	
				nbRubriques = cursorRubrique.getInt(0);
			}
			// The cursor is closed on every pass before the write, since the same variable is
			// reassigned on the next iteration.
			cursorRubrique.close();
			
			// One argument array serves both statements: the four SET values come first and the
			// two WHERE values last, which also matches the INSERT column order.
			Object[] bindArgs2 = {listeRubrique.get(i).getDate(), listeRubrique.get(i).getLien(),listeRubrique.get(i).getRubrique(),listeRubrique.get(i).getTexte(), listeRubrique.get(i).getIdentifiantPays(), listeRubrique.get(i).getIdentifiantRubrique()  };
			if(nbRubriques > 0){
				try{			
					Database.getSharedInstance().getDatabase().execSQL("UPDATE fiche_pays SET date = ?, lien = ?, rubrique = ?, texte = ? WHERE id_pays = ? AND id_rubrique = ?", bindArgs2);
				}catch(SQLException e){
					Log.v("DAOCreateDatabase", "erreur lors de l'ajout de la liste rubrique en base"+e);
				}
			}else{ 
				try{			
					Database.getSharedInstance().getDatabase().execSQL("INSERT INTO fiche_pays (date, lien, rubrique, texte, id_pays, id_rubrique) VALUES ( ?, ?, ?, ?, ?, ?)", bindArgs2);
				}catch(SQLException e){
					Log.v("DAOCreateDatabase", "erreur lors de l'ajout de la liste rubrique en base"+e);
				}
			}
		}
	}
	
	//=============================TABLE DERNIERES-MINUTES=============================================
	public static void insertListeDernieresMinutes(List<DerniereMinute> listeDernieresMinutes){
		for(int i=0; i< listeDernieresMinutes.size(); i++ ){
			Object[] bindArgs2 = {listeDernieresMinutes.get(i).getDate(), listeDernieresMinutes.get(i).getIdentifiant(), listeDernieresMinutes.get(i).getLien(), listeDernieresMinutes.get(i).getTexte(),listeDernieresMinutes.get(i).getTitre(),listeDernieresMinutes.get(i).getVignette() };
			System.out.println("DERNIERES MINUTES "+listeDernieresMinutes.get(i).getTitre());
			try{			
				Database.getSharedInstance().getDatabase().execSQL("INSERT INTO dernieres_minutes (date, id_dm, lien, texte, titre, vignette) VALUES ( ?, ?, ?, ?, ?, ?)", bindArgs2);
				}catch(SQLException e){
					Log.v("DAOCreateDatabase", "erreur lors de l'ajout de la liste dernieres minutes en base"+e);
				}
		}
	}
	
	//=============================TABLE CONSULAT=============================================
		public static void insertConsulat(List<Consulat> listeConsulat){
			// No identifier is bound, so each call appends every consulate as new rows.
			for(int i=0; i< listeConsulat.size(); i++ ){
				Object[] bindArgs2 = {listeConsulat.get(i).getDate(), listeConsulat.get(i).getTexte(), listeConsulat.get(i).getTitre(), listeConsulat.get(i).getLien()};
				try{			
					Database.getSharedInstance().getDatabase().execSQL("INSERT INTO consulat (date, texte, titre, lien) VALUES ( ?, ?, ?, ?)", bindArgs2);
					}catch(SQLException e){
						Log.v("DAOCreateDatabase", "erreur lors de l'ajout de la liste consulats en base"+e);
					}
			}
		}
}
