package com.jalrerix.commons;

/**
 * Contours des continents sur la carte de reference de 480x320 (layout carte_monde).
 */
public class PolygonZone {

	public static Polygon amerique = new Polygon(new int[] {10,20, 180,20, 160,140, 130,170, 150,250, 110,250, 90,170, 10,90});
	public static Polygon europe = new Polygon(new int[] {190,20, 290,20, 290,120, 190,120});
	public static Polygon asie = new Polygon(new int[] {290,20, 470,20, 470,180, 380,180, 290,135});
	public static Polygon afrique = new Polygon(new int[] {180,135, 290,135, 300,180, 260,255, 200,220});
	public static Polygon oceanie = new Polygon(new int[] {370,190, 470,190, 470,255, 370,255});
}
