/*
 * Shows one section of a country's information, taken from the Serializable "rubrique" extra. The
 * section title goes in a TextView. The section text is wrapped in an HTML body and rendered in a
 * WebView, with a base URL built from DAOCav links. A country image is looked up by resource name.
 * Tapping the header opens AccueilActivity. On resume, a page name built from the country and
 * section is sent to Xiti.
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
import com.jalrerix.models.Rubrique;
import com.jalrerix.network.Xiti;

import java.net.URLEncoder;

public class RubriquesActivity extends Activity
{

	private Rubrique rubrique = null;
	private TextView rubriqueTextView;
	private WebView webView;
	private String nomPays;

	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rubrique_fiche_pays);

		this.webView = (WebView) this.findViewById(R.id.webView);
		this.rubriqueTextView = (TextView) this.findViewById(R.id.rubriqueTextView);

		Utils.activity = this;

		// Every later step reads this object, so the activity must be started with a Rubrique
		// under "rubrique".
		this.rubrique = (Rubrique) getIntent().getExtras().getSerializable("rubrique");

		LinearLayout header = (LinearLayout) findViewById(R.id.header);
		header.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				Intent i = new Intent();
				i.setClass(RubriquesActivity.this, AccueilActivity.class);
				startActivity(i);
			}

		});

		ImageView imageView = (ImageView) this.findViewById(R.id.imageView);
		// The drawable is found by name, for example "rubon12" for country id 12. getIdentifier
		// returns 0 when no drawable has that name.
		imageView.setImageResource(getResources().getIdentifier("rubon" + this.rubrique.getIdentifiantPays(),
				"drawable", this.getPackageName()));

		StringBuffer sb = new StringBuffer();
		sb.append(DAOCav.getLien());
		// The general link followed by the country's link forms the base URL, against which
		// relative links in the HTML text resolve.
		sb.append(DAOCav.getLienForPays(this.rubrique.getIdentifiantPays()));

		// Kept in a field because onResume needs the country name for the page name.
		nomPays = DAOCav.getNomPaysWithId(this.rubrique.getIdentifiantPays());

		StringBuffer texte = new StringBuffer();
		texte.append("<html><body style=\"font-family:helvetica;font-size:11pt;text-align:justify;\">");
		texte.append(this.rubrique.getTexte().replace("http //", "http://"));
		texte.append("</body></html>");

		this.rubriqueTextView.setText(this.rubrique.getRubrique());
		this.webView.loadDataWithBaseURL(sb.toString(), texte.toString(), "text/html", "utf-8", null);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setVerticalScrollBarEnabled(false);

		// set the CAV menu
		MenuCAV.setup(this);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Spaces become underscores before encoding. For example, country "Costa Rica" and section
		// "Visa et passeport" give "Pays-Costa_Rica-Visa_et_passeport".
		Xiti.callXiti(
				"Pays-" + URLEncoder.encode(nomPays.replace(" ", "_")) + "-"
						+ URLEncoder.encode(this.rubrique.getRubrique().replace(" ", "_")));
	}
}
