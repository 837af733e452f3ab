/*
 * Stand-in for the photo picker library that answers "luminous.ACTION_MULTIPLE_PICK" (no registry
 * serves it): lists the image files under external storage's Pictures and DCIM folders, lets
 * several be checked, and returns their absolute paths as the String[] extra "all_path".
 */
package com.luminous.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class MultiplePickActivity extends Activity implements View.OnClickListener {

	private final ArrayList<String> imagePaths = new ArrayList<String>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File root = Environment.getExternalStorageDirectory();
		collect(new File(root, Environment.DIRECTORY_PICTURES));
		collect(new File(root, Environment.DIRECTORY_DCIM));

		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(this);
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, imagePaths));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(done);
		layout.addView(list);
		setContentView(layout);
	}

	private void collect(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				collect(file);
			else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)"))
				imagePaths.add(file.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> picked = new ArrayList<String>();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < imagePaths.size(); i++)
			if (checked.get(i))
				picked.add(imagePaths.get(i));
		setResult(RESULT_OK, new Intent().putExtra("all_path", picked.toArray(new String[0])));
		finish();
	}
}
