/*
 * Runs a pull-to-refresh gesture on a list. ACTION_DOWN stores the start height. ACTION_MOVE,
 * while the top row shows and no refresh is running, measures the pull and chooses between the
 * pull and release states. ACTION_UP or ACTION_CANCEL in the release state starts the refresh and
 * calls the listener, and the caller then ends it with onRefreshComplete. The etat field drives
 * afficher, which sets the header's top padding, icon, spinner and label.
 */
package com.jalrerix.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrerix.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView dont la ligne 0 est un en-tete (layout pull_to_refresh_header) : tiree vers le bas
 * au-dela du seuil puis relachee, elle appelle OnRefreshListener.onRefresh.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * These three states form a cycle: pull, then release once past the threshold, then refreshing
	 * until onRefreshComplete.
	 */
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Distance a tirer, en dp, avant qu'un relachement actualise. */
	private static final int SEUIL = 60;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private View header;
	private View image;
	private View progress;
	private TextView text;
	private TextView updatedAt;
	private int etat = PULL_TO_REFRESH;
	private float yDepart;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		image = header.findViewById(R.id.pull_to_refresh_image);
		progress = header.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		addHeaderView(header);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Remet l'en-tete au repos une fois le chargement termine.
	 */
	public void onRefreshComplete() {
		// The update time is stamped only when a refresh was running; otherwise the header is only
		// reset.
		if (etat == REFRESHING)
			updatedAt.setText(new SimpleDateFormat("dd/MM HH:mm").format(new Date()));
		afficher(PULL_TO_REFRESH, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDepart = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Pulls are ignored during a refresh and when the list is scrolled away from its first
			// row.
			if (etat != REFRESHING && getFirstVisiblePosition() == 0) {
				int tire = (int) (event.getY() - yDepart);
				// The threshold is converted to pixels: at density 2 it is 120 px. A pull of 130
				// px then gives the release state and a top padding of 65 px.
				float seuil = SEUIL * getResources().getDisplayMetrics().density;
				// The header moves half as far as the finger, and an upward drag is clamped to
				// zero padding.
				afficher(tire > seuil ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, Math.max(0, tire / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture past the threshold refreshes just like a release. In the
			// refreshing state nothing changes here.
			if (etat == RELEASE_TO_REFRESH) {
				afficher(REFRESHING, 0);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			} else if (etat == PULL_TO_REFRESH) {
				afficher(PULL_TO_REFRESH, 0);
			}
			break;
		}
		// The event is always passed on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(event);
	}

	private void afficher(int nouvelEtat, int marge) {
		etat = nouvelEtat;
		// Only the top padding changes; the other sides are kept.
		header.setPadding(header.getPaddingLeft(), marge, header.getPaddingRight(), header.getPaddingBottom());
		image.setVisibility(etat == REFRESHING ? View.GONE : View.VISIBLE);
		progress.setVisibility(etat == REFRESHING ? View.VISIBLE : View.GONE);
		if (etat == PULL_TO_REFRESH)
			text.setText(R.string.pull_to_refresh_pull_label);
		else if (etat == RELEASE_TO_REFRESH)
			text.setText(R.string.pull_to_refresh_release_label);
		else
			text.setText(R.string.pull_to_refresh_refreshing_label);
	}
}
