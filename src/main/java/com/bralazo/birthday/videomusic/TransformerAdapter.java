/*
 * Lists every preset page transformer of the slider library by name, one text row per enum
 * constant, in declaration order. An item's position is therefore its ordinal, so a chosen
 * position maps back to SliderLayout.Transformer.values()[position].
 */
package com.bralazo.birthday.videomusic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

/**
 * @class TransformerAdapter
 * @extends BaseAdapter
 */
public final class TransformerAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public TransformerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * getCount() (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The count follows the enum, so the list changes with the library's transformers without
		// any edits here.
		return SliderLayout.Transformer.values().length;
	}

	/**
	 * getItem() (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return SliderLayout.Transformer.values()[position].toString();
	}

	/**
	 * getItemId() (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView() (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The layout's root is cast to TextView, so the item layout must have a TextView at its
		// root; a fresh row is inflated for each position.
		TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item, null);
		textView.setText(getItem(position).toString());
		textView.setTextColor(Color.BLACK);
		return textView;
	}
}
