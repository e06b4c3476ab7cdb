/*
 * Serializable holder for one entry of a pays list: an int identifier, a link, a title, a vignette
 * string, a zone id and an int favoris value. The constructor fills every field at once, and each
 * field can be replaced later through its own setter.
 */
package com.jalrerix.models;

import java.io.Serializable;

public class ElementListePays implements Serializable{

	/**
	 * Fixed at 42 so saved instances stay readable while the field set is unchanged; Rubrique uses
	 * the same value.
	 */
	private static final long serialVersionUID = 42L;
	
	private int identifiant;
	private String lien;
	private String titre;
	private String vignette;
	private int idZone;
	private int favoris;
	
	public ElementListePays(int identifiant, String lien, String titre, String vignette, int idZone, int favoris){
		this.identifiant = identifiant;
		this.lien = lien;
		this.titre = titre;
		this.vignette = vignette;
		this.idZone = idZone;
		this.favoris = favoris;
	}
	
	public String getVignette() {
		return vignette;
	}
	public void setVignette(String vignette) {
		this.vignette = vignette;
	}
	public int getIdentifiant() {
		return identifiant;
	}
	public void setIdentifiant(int identifiant) {
		this.identifiant = identifiant;
	}
	public String getLien() {
		return lien;
	}
	public void setLien(String lien) {
		this.lien = lien;
	}
	public String getTitre() {
		return titre;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public int getIdZone() {
		return idZone;
	}
	public void setIdZone(int idZone) {
		this.idZone = idZone;
	}
	public int getFavoris() {
		return favoris;
	}
	public void setFavoris(int favoris) {
		this.favoris = favoris;
	}
	
}
