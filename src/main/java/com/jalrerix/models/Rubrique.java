/*
 * Serializable holder for one rubrique: its own id, the id of the pays it belongs to, a date kept
 * as a plain string, a link, a title and a body text.
 */
package com.jalrerix.models;

import java.io.Serializable;

public class Rubrique implements Serializable{

	private static final long serialVersionUID = 42L;
	
	private int identifiantRubrique;
	private int identifiantPays;
	private String date;
	private String lien;
	private String titre;
	private String texte;
	
	/**
	 * Arguments come in a different order from the fields: date first, then the pays id before the
	 * rubrique id; the rubrique argument is stored in titre.
	 */
	public Rubrique(String date, int identifiantPays, int identifiantRubrique, String lien, String rubrique, String texte){
		this.date = date;
		this.identifiantPays = identifiantPays;
		this.identifiantRubrique = identifiantRubrique;
		this.lien = lien;
		this.titre = rubrique;
		this.texte = texte;
	}
	
	public int getIdentifiantRubrique() {
		return identifiantRubrique;
	}
	public void setIdentifiantRubrique(int identifiantRubrique) {
		this.identifiantRubrique = identifiantRubrique;
	}
	public int getIdentifiantPays() {
		return identifiantPays;
	}
	public void setIdentifiantPays(int identifiantPays) {
		this.identifiantPays = identifiantPays;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getLien() {
		return lien;
	}
	public void setLien(String lien) {
		this.lien = lien;
	}
	/**
	 * Returns titre; getRubrique and setRubrique are the only accessors for that field.
	 */
	public String getRubrique() {
		return titre;
	}
	public void setRubrique(String rubrique) {
		this.titre = rubrique;
	}
	public String getTexte() {
		return texte;
	}
	public void setTexte(String texte) {
		this.texte = texte;
	}

}
