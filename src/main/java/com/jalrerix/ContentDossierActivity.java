/*
 * Shows one Dossier passed as the serializable extra "dossier": its title at the top and its HTML
 * text in a WebView. The text gets the same styled wrapper and base-URL handling as the
 * last-minute detail screen. Tapping the header opens the home screen without finishing this one,
 * and each resume sends a Xiti page name built from the title.
 */
package com.jalrerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerix.dbAccess.Utils;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.models.Dossier;
import com.jalrerix.network.Xiti;

import java.net.URLEncoder;

public class ContentDossierActivity extends Activity {

	private WebView webView;
	private TextView rubriqueTextView;
	private Dossier dossier;
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Reuses the rubrique_fiche_pays layout, which must contain the webView, rubriqueTextView
        // and header ids looked up below.
        setContentView(R.layout.rubrique_fiche_pays);
        Utils.activity = this;
        webView = (WebView) findViewById(R.id.webView);
        rubriqueTextView = (TextView) findViewById(R.id.rubriqueTextView);
        
        LinearLayout header = (LinearLayout) findViewById( R.id.header );
        header.setOnClickListener(new android.view.View.OnClickListener()
        {
			public void onClick(View arg0) 
			{
				Intent i = new Intent();
				i.setClass(ContentDossierActivity.this, AccueilActivity.class);
				startActivity(i);
			}
		});
        
        // The launching intent must carry the dossier extra; without extras this line throws a
        // NullPointerException.
        dossier = (Dossier) getIntent().getExtras().getSerializable("dossier");
        
        rubriqueTextView.setText(dossier.getTitre());
        
        StringBuffer texte = new StringBuffer();
        texte.append("<html><body style=\"font-family:helvetica;font-size:11pt;text-align:justify;\">");
        texte.append(dossier.getTexte().replace("http //","http://"));
        texte.append("</body></html>");
        
        webView.loadDataWithBaseURL(dossier.getLien(), texte.toString(), "text/html", "utf-8", null);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        
        MenuCAV.setup(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// For example, the title "Visa et passeport" is sent as Dossiers-Visa_et_passeport.
		Xiti.callXiti("Dossiers-" + URLEncoder.encode(dossier.getTitre().replace(" ", "_")));
	}
}
