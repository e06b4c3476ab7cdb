/*
 * Serializable folder record. The constructor sets the content fields, while the thematic link is
 * set afterwards through two setters, so idThematique is 0 and thematique is null until those
 * setters are called.
 */
package com.jalrerix.models;

import java.io.Serializable;

/**
 * Un dossier, rattache a la thematique idThematique (0 pour un dossier seul).
 */
public class Dossier implements Serializable{

	private static final long serialVersionUID = 42L;
	
	/**
	 * actu is a boxed Boolean, so it may be null, and unboxing it in a condition would then throw.
	 */
	private Boolean actu;
	private String description;
	private int identifiant;
	private String lien;
	private String texte;
	private String titre;
	private String date;
	private int idThematique = 0;
	private String thematique;
	
	/**
	 * The constructor leaves the thematic fields untouched.
	 */
	public Dossier(Boolean actu, String description, int identifiant, String lien, String texte, String titre, String date){
		this.actu = actu;
		this.description = description;
		this.identifiant = identifiant;
		this.lien = lien;
		this.texte = texte;
		this.titre = titre;
		this.date = date;
	}
	
	public Boolean getActu() {
		return actu;
	}
	public String getDescription() {
		return description;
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
	public int getIdThematique() {
		return idThematique;
	}
	public void setIdThematique(int idThematique) {
		this.idThematique = idThematique;
	}
	public String getThematique() {
		return thematique;
	}
	/**
	 * This setter does not check the value against idThematique; the two are set independently.
	 */
	public void setThematique(String thematique) {
		this.thematique = thematique;
	}
}
