/*
 * Process-wide holder of four Boolean flags, all false at start, which callers set and read
 * through getInstance; raz puts all four back to false at once.
 */
package com.jalrerix.network;

public class ManagerMAJ {
	
	/**
	 * Public and filled lazily, so code reading the field directly sees null until the first
	 * getInstance call.
	 */
	public static ManagerMAJ singleton;
	
	public static ManagerMAJ getInstance() {
		
		if(singleton == null) singleton = new ManagerMAJ();
		return singleton;
		
	}
	
	/**
	 * Boxed flags: a setter can store null, and unboxing that in a condition throws.
	 */
	private Boolean isListeDernieresMinutesMaj = false;
	private Boolean isListePaysMaj = false;
	private Boolean isListeDossiersMaj = false;
	private Boolean isConsulatMaj = false;
	
	public void raz() {
		isListeDernieresMinutesMaj = false;
		isListePaysMaj = false;
		isListeDossiersMaj = false;
		isConsulatMaj = false;
	}
	
	public Boolean getIsListePaysMaj() {
		return isListePaysMaj;
	}
	public void setIsListePaysMaj(Boolean isListePaysMaj) {
		this.isListePaysMaj = isListePaysMaj;
	}
	public Boolean getIsListeDossiersMaj() {
		return isListeDossiersMaj;
	}
	public void setIsListeDossiersMaj(Boolean isListeDossiersMaj) {
		this.isListeDossiersMaj = isListeDossiersMaj;
	}
	public Boolean getIsListeDernieresMinutesMaj() {
		return isListeDernieresMinutesMaj;
	}
	public void setIsListeDernieresMinutesMaj(Boolean isListeDernieresMinutesMaj) {
		this.isListeDernieresMinutesMaj = isListeDernieresMinutesMaj;
	}
	public Boolean getIsConsulatMaj() {
		return isConsulatMaj;
	}
	public void setIsConsulatMaj(Boolean isConsulatMaj) {
		this.isConsulatMaj = isConsulatMaj;
	}
	
}
