/*
 * Detail screen for one DerniereMinute item received as a serializable extra. It shows the title,
 * an icon chosen by the item's identifier, and the HTML text in a WebView. Tapping the header
 * opens the home screen. Tapping the fiche block looks up the ElementListePays with the same
 * identifier and opens its FichePaysActivity. Each resume sends a Xiti page name built from the
 * title.
 */
package com.jalrerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.Utils;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.models.DerniereMinute;
import com.jalrerix.models.ElementListePays;
import com.jalrerix.network.Xiti;

import java.net.URLEncoder;

public class ContentDerniereMinuteActivity extends Activity {

	private LinearLayout ficheLinearLayout;
	private WebView webview;
	private TextView rubriqueTextView;
	private DerniereMinute derniereMinute;
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.content_derniere_minute);
        Utils.activity = this;
        webview = (WebView) findViewById(R.id.webView);
        rubriqueTextView = (TextView) findViewById(R.id.rubriqueTextView);
        ficheLinearLayout = (LinearLayout) findViewById(R.id.ficheLinearLayout);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        
        LinearLayout header = (LinearLayout) findViewById( R.id.header );
        header.setOnClickListener(new android.view.View.OnClickListener()
        {
			public void onClick(View arg0) 
			{
				Intent i = new Intent();
				i.setClass(ContentDerniereMinuteActivity.this, AccueilActivity.class);
				startActivity(i);
			}
		});
        
        // Precondition: the launching intent must carry the item under the key derniereMinute,
        // otherwise this line throws a NullPointerException.
        derniereMinute = (DerniereMinute) getIntent().getExtras().getSerializable("derniereMinute");
        
        rubriqueTextView.setText(derniereMinute.getTitre());
        
        // The drawable name is rubon followed by the identifier, so identifier 42 gives rubon42.
        // getIdentifier returns 0 when no such drawable exists.
        imageView.setImageResource(getResources().getIdentifier("rubon" + derniereMinute.getIdentifiant(), "drawable", getPackageName()));
        
        // The text is wrapped in a minimal HTML page so the WebView applies a single font and
        // justified text. Any "http //" sequences are turned back into full URL prefixes.
        StringBuffer texte = new StringBuffer();
        texte.append("<html><body style=\"font-family:helvetica;font-size:11pt;text-align:justify;\">");
        texte.append(derniereMinute.getTexte().replace("http //","http://"));
        texte.append("</body></html>");
        
        // The item's link serves as the base URL, so relative links and resources in the text
        // resolve against it.
        webview.loadDataWithBaseURL(derniereMinute.getLien(), texte.toString(), "text/html", "utf-8", null);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        
        ficheLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(ContentDerniereMinuteActivity.this, FichePaysActivity.class);
				ElementListePays elementListePays = DAOCav.getElementListePays(derniereMinute.getIdentifiant());
				i.putExtra("pays", elementListePays);
				startActivity(i);
			}
		});
        
        MenuCAV.setup(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Spaces become underscores before URL-encoding. For example, the title "Alerte meteo" is
		// sent as Dernieres_minutes-Alerte_meteo.
		Xiti.callXiti("Dernieres_minutes-" + URLEncoder.encode(derniereMinute.getTitre().replace(" ", "_")));
	}
}
