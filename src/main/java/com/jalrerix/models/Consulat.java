/*
 * Serializable value object for the consulate page. Its link is used as the page's base URL, and
 * its text is HTML. All fields are set once in the constructor.
 */
package com.jalrerix.models;

import java.io.Serializable;

public class Consulat implements Serializable{

	private static final long serialVersionUID = 42L;
	
	private String date;
	private String lien;
	private String texte;
	private String titre;
	
	public Consulat(String date, String lien, String texte, String titre){
		this.date = date;
		this.lien = lien;
		this.texte = texte;
		this.titre = titre;
	}
	
	public String getDate() {
		return date;
	}
	public String getLien() {
		return lien;
	}
	public String getTexte() {
		return texte;
	}
	public String getTitre() {
		return titre;
	}
}
