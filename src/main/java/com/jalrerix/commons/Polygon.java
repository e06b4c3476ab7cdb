/*
 * Tests whether an integer point lies inside a polygon given as a flat x,y array, by counting edge
 * crossings.
 */
package com.jalrerix.commons;

public class Polygon {
	private int polySides;
    private int polyX[]; 
    private int polyY[];
    
    /**
     * Expects x0, y0, x1, y1, ...; vertex k comes from elements 2k and 2k+1.
     */
    public Polygon(int[] pointsParam)
    {
    	this.polyX = new int[pointsParam.length / 2];
        this.polyY = new int[pointsParam.length / 2];
    	for(int i = 0, j = 0; i < pointsParam.length; i += 2, j++)
    	{
    		Point p = new Point(pointsParam[i], pointsParam[i + 1]);
	        polyX[j] = p.x;
	        polyY[j] = p.y;
    	}
    	polySides = pointsParam.length / 2;
    }
    
	public boolean contains(int x, int y)
	{
	    int i, j = polySides - 1 ;
	    boolean oddTransitions = false;

	    // Ray casting: count the edges crossed to the left of the point
	    for( i = 0; i < polySides ; j = i++) 
	    {
	        // An edge counts only if it straddles the horizontal line at y, so its two y values
	        // differ and the division is never by zero. For the square (0,0),(10,0),(10,10),(0,10)
	        // and the point (5,5), only the left edge counts, crossing at x=0 < 5, so the result
	        // is true.
	        if( (polyY[i] < y && polyY[j] >= y || polyY[j] < y && polyY[i] >= y) && (polyX[i] + (float) (y - polyY[i]) / ( polyY[j] - polyY[i]) * ( polyX[j] - polyX[i]) < x) )
	        {
	            if(oddTransitions)
	            	oddTransitions = false;
	            else
	            	oddTransitions = true;
	        }
	    }
	    return oddTransitions;
	}
}
