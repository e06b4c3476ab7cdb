/*
 * Mutable, non-serializable grouping of a name, an int id, a list of Dossier and a Boolean flag,
 * filled through setters or by package code.
 */
package com.jalrerix.models;

import java.util.List;

public class Thematique {
	
	String nom;
	int idThematique;
	List<Dossier> arrayOfDossiers;
	/**
	 * Boxed, so it stays null until set, and unboxing it before then throws.
	 */
	Boolean isThematique;
	
	public String getNom() {
		return nom;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}
	public int getIdThematique() {
		return idThematique;
	}
	public void setIdThematique(int idThematique) {
		this.idThematique = idThematique;
	}
	public List<Dossier> getArrayOfDossiers() {
		return arrayOfDossiers;
	}
	public void setArrayOfDossiers(List<Dossier> arrayOfDossiers) {
		this.arrayOfDossiers = arrayOfDossiers;
	}
	public Boolean getIsThematique() {
		return isThematique;
	}
	public void setIsThematique(Boolean isThematique) {
		this.isThematique = isThematique;
	}

}
