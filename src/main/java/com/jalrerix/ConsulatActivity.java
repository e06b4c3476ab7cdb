/*
 * Shows the consulate page. onCreate builds the layout, the tab menu and a header that opens the
 * home screen. It then starts a background thread and shows a progress dialog. The thread updates
 * the consulate table only when ManagerMAJ reports it is not up to date, reads it through DAOCav
 * into the consulat field, and posts returnRes to the main thread. returnRes closes the dialog and
 * shows either a network error, when consulat is still null, or the title and the HTML text. The
 * consulat field is written by the background thread and read only by returnRes afterwards.
 */
package com.jalrerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerix.dbAccess.DAOCav;
import com.jalrerix.dbAccess.MAJManager;
import com.jalrerix.dbAccess.Utils;
import com.jalrerix.menu.MenuCAV;
import com.jalrerix.models.Consulat;
import com.jalrerix.network.ManagerMAJ;
import com.jalrerix.network.Xiti;

/**
 * Page consulat (onglet faq) : met la table a jour si besoin sur un thread de fond, puis affiche
 * son titre et son texte.
 */
public class ConsulatActivity extends Activity {

	private Context context;
	private TextView consulatTextView;
	private WebView webView;
	private ProgressDialog progressDialog = null;
	private Consulat consulat;
	private Runnable consulatRunnable;
	
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.activity = this;
        context = this;
        
        setContentView(R.layout.consulat);
        
        consulatTextView = (TextView) findViewById(R.id.consulatTextView);
        webView = (WebView) findViewById(R.id.webView);
        
        // MenuCAV.setup is expected to find its tab buttons in the consulat layout, so it must run
        // after setContentView.
        MenuCAV.setup(this);
        
        LinearLayout header = (LinearLayout) findViewById( R.id.header );
        header.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View arg0) 
			{
				Intent i = new Intent();
				i.setClass(ConsulatActivity.this, AccueilActivity.class);
				startActivity(i);
			}
		});
        
        consulatRunnable = new Runnable() 
		{
			public void run() 
			{
				getConsulat();
			}
		};
		
		// The load runs off the main thread because the update and the database read can block.
		Thread thread =  new Thread(null, consulatRunnable, "MagentoBackground");
        thread.start();
        // The progress dialog is indeterminate. It is assigned before returnRes can run, because
        // runOnUiThread called from the background thread queues returnRes behind this onCreate
        // call.
        progressDialog = ProgressDialog.show(this, "Veuillez patienter...", "Chargement du consulat ...", true);
        progressDialog.setIcon(R.drawable.icon);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		Xiti.callXiti("Consulat-page");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Le popup de chargement ne doit pas survivre a l'activite (rotation, fermeture).
		progressDialog.dismiss();
	}
	
	/**
	 * If the update or the read throws, the exception is only printed and consulat keeps its
	 * previous value, null on first load. returnRes then reports a network error.
	 */
	private void getConsulat()
	{
		try
		{
			if(!ManagerMAJ.getInstance().getIsConsulatMaj())
				MAJManager.getInstance().majConsulat();
			
			consulat = DAOCav.getConsulat();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// This call sits outside the try, so the dialog is closed even when loading failed.
		runOnUiThread(returnRes);
	}
	
	/**
	 * Tache executee lorsque le chargement est termine
	 */
	private Runnable returnRes = new Runnable() 
	{
		public void run() 
		{
			progressDialog.dismiss();
			if(consulat == null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Erreur réseau");
				builder.setMessage("Une erreur réseau est survenue.");
				builder.setPositiveButton("Ok", null);
				builder.show();
				return;
			}
			
			consulatTextView.setText(consulat.getTitre());
			
			StringBuffer texte = new StringBuffer();
			texte.append("<html><body style=\"font-family:helvetica;font-size:11pt;text-align:justify;\">");
			texte.append(consulat.getTexte().replace("http //","http://"));
			texte.append("</body></html>");
			
			// The consulate link is the base URL, so relative links in the text resolve against
			// it.
			webView.loadDataWithBaseURL(consulat.getLien(), texte.toString(), "text/html", "utf-8", null);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
		}
	};
}
