/*
 * Loads images from URLs into ImageViews one download at a time, with an optional in-memory cache
 * keyed by URL. A cache miss goes through queue, which keeps one pending request per view.
 * loadNext downloads the head of the queue on a new thread and posts onLoad back through
 * threadHandler. onLoad caches the result if asked, shows it only if the view's tag still matches,
 * then starts the next request.
 */
package com.jalrerix.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ImageLoaderCellule {
	
	private final String TAG = "ImageLoader";
	
    private HashMap<String, Bitmap> _urlToBitmap;
    
    private Queue<Group> _queue;
    private boolean _busy;
    private Bitmap _currentBitmap;
    private Group _currentGroup;
    private Bitmap _missing;
    
    private static ImageLoaderCellule _instance;
    /**
     * Created on first call, which must run on a thread with a Looper, because threadHandler binds
     * to the constructing thread and onLoad runs there.
     */
    public static ImageLoaderCellule getInstance() {
		if (_instance == null)
			_instance = new ImageLoaderCellule();
		return _instance;
	}
    
    private ImageLoaderCellule() {
		_urlToBitmap = new HashMap<String, Bitmap>();
		_queue = new LinkedList<ImageLoaderCellule.Group>();
		_busy = false;
	}
	
	public void load(ImageView image, String url) {
		load(image, url, false);
	}
	
	/**
	 * The image must be non-null; on a miss it is blanked first so a reused view stops showing an
	 * older picture.
	 */
	public void load(ImageView image, String url, boolean cache) {
		if (_urlToBitmap.get(url) != null) {
			
			image.setImageBitmap(_urlToBitmap.get(url));
			image.setScaleType(ScaleType.CENTER);
			
		} else {
			
			image.setImageBitmap(null);
			queue(image, url, cache);
			
		}
	}
	
	public void queue(ImageView image, String url, boolean cache) {
		// Drops only the first pending request for this view, so a reused view keeps just its
		// latest URL.
		for (Iterator<Group> iterator = _queue.iterator(); iterator.hasNext();) {
			Group g = iterator.next();
			if (g.image == image) {
				iterator.remove();
				break;
			}
		}
		// The tag must be an Integer; it is snapshotted as compteur for onLoad, with 0 when
		// untagged.
		if(image != null && image.getTag() != null){
			_queue.add(new Group(image, url, cache, (Integer)image.getTag()));
		}else{
			_queue.add(new Group(image, url, cache, 0));
		}
		loadNext();
	}
	
	/**
	 * Leaves _busy set, so a running download still posts onLoad, which finds no current group and
	 * moves on.
	 */
	public void clearQueue() {
		_queue = new LinkedList<ImageLoaderCellule.Group>();
		_currentBitmap = null;
		_currentGroup = null;
	}
	
	public void clearCache() {
		_urlToBitmap = new HashMap<String, Bitmap>();
	}
	
	public void setMissingBitmap(Bitmap bitmap) {
		_missing = bitmap;
	}
	
	private void loadNext() {
		
		Iterator<Group> iter = _queue.iterator();
		
		if (!_busy && iter.hasNext()) {
			
			_busy = true;
			_currentGroup = iter.next();
			iter.remove();
			// Read here, since clearQueue may empty _currentGroup before the thread runs.
			final String url = _currentGroup.url;
			
			Thread thread = new Thread() {
				@Override
				public void run() {
					doLoad(url);
					
					threadHandler.post(threadCallback);
				}
			};
			
			thread.start();
			
		}
		
	}
	
	/**
	 * Leaves _currentBitmap null when the URL is bad, the connection or read fails, memory runs
	 * out, or decoding fails.
	 */
	private void doLoad(String url) {
		
		_currentBitmap = null;
		
		try
		{
		
			URL imageUrl = new URL(url);
			
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			
			InputStream inStream = conn.getInputStream();
			_currentBitmap = BitmapFactory.decodeStream(inStream);
			inStream.close();
			conn.disconnect();
			
		}
		catch(OutOfMemoryError ex)
		{
			Log.e(TAG, "OutOfMemoryError "+ex.getMessage());
		}
		catch(MalformedURLException ex)
		{
			Log.e(TAG, "MalformedURLException "+ex.getMessage());
		}
		catch(IOException ex)
		{
			Log.e(TAG, "IOException "+ex.getMessage());
		}
		
	}
	
	private void onLoad() {
		
		if (_currentGroup != null) {
			if (_currentBitmap != null) {
				if (_currentGroup.cache) {
					_urlToBitmap.put(_currentGroup.url, _currentBitmap);
				}
				// Example: queued while the tag was 3, then retagged 7 before the download ends; 3
				// != 7, so nothing is shown, though it may be cached.
				if (_currentGroup.image != null && _currentGroup.image.getTag() != null && _currentGroup.compteur == (Integer)_currentGroup.image.getTag()) {
					_currentGroup.image.setImageBitmap(_currentBitmap);
					_currentGroup.image.setScaleType(ScaleType.CENTER);
				}
			} else if (_missing != null) {
				if(_currentGroup.image != null && _currentGroup.image.getTag() != null && _currentGroup.compteur == (Integer)_currentGroup.image.getTag()){
					_currentGroup.image.setImageBitmap(_missing);
					_currentGroup.image.setScaleType(ScaleType.CENTER);
				}
			}
		}
		
		_busy = false;
		_currentBitmap = null;
		_currentGroup = null;
		loadNext();
		
	}
	
	final Handler threadHandler = new Handler();
    final Runnable threadCallback = new Runnable() {
		public void run() {
			onLoad();
		}
	};
	
	private class Group {
		
		public ImageView image;
		public String url;
		public boolean cache;
		public int compteur;
		
		public Group(ImageView image, String url, boolean cache, int compteur) {
			this.image = image;
			this.url = url;
			this.compteur = compteur;
			this.cache = cache;
		}
		
	}
	
}
