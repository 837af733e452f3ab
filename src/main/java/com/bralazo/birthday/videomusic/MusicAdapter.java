/*
 * Lists the track names from a string-array resource, one row per name with a radio button. The
 * row whose index equals MasterActivity's selectedPosition is marked as checked. The selection
 * lives on the activity, not in this adapter, so it survives row recycling.
 */
package com.bralazo.birthday.videomusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

public final class MusicAdapter extends BaseAdapter {

	String[] musicNames;

	Context context;
	TextView audioNameText = null;
	LayoutInflater inflater;
	RadioButton radioButton = null;

	public MusicAdapter(Context con) {
		context = con;

		musicNames = context.getResources().getStringArray(R.array.musicArray);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return musicNames.length;
	}

	@Override
	public Object getItem(int position) {
		return musicNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.audio_row, null);
		}

		// Views are looked up on each bind; these fields hold only the last row bound, not per-row
		// state.
		audioNameText = (TextView) v.findViewById(R.id.audioName);
		radioButton = (RadioButton) v.findViewById(R.id.audioRadio);

		audioNameText.setText(musicNames[position]);
		radioButton.setTag(position);
		// The checked state is set on every bind, since a recycled row may still show the previous
		// row's check.
		radioButton.setChecked(position == MasterActivity.getInstance().selectedPosition);
		if (radioButton.isChecked())
			MasterActivity.getInstance().selectedPosition = position;
		return v;
	}

}
