/*
 * Serializable news item holding a date, an identifier, a link, HTML text, a title and a
 * thumbnail. It is passed between screens as the derniereMinute Intent extra, and all fields are
 * fixed at construction.
 */
package com.jalrerix.models;

import java.io.Serializable;

/**
 * Une derniere minute du flux : son identifiant est celui du pays qu'elle concerne.
 */
public class DerniereMinute implements Serializable{

	/**
	 * The UID is fixed, so serialized extras stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 42L;
	
	private String date;
	private int identifiant;
	private String lien;
	private String texte;
	private String titre;
	private String vignette;
	
	/**
	 * The constructor checks no values, so any of the strings can be null.
	 */
	public DerniereMinute(String date, int identifiant, String lien, String texte, String titre, String vignette){
		this.date = date;
		this.identifiant = identifiant;
		this.lien = lien;
		this.texte = texte;
		this.titre = titre;
		this.vignette = vignette;
	}
	
	public String getDate() {
		return date;
	}
	public int getIdentifiant() {
		return identifiant;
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
	public String getVignette() {
		return vignette;
	}
}
