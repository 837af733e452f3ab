/*
 * Rebuilds the album list from storage and hands the user's choices to the other screens. onResume
 * fills albumNames with the folders under external storage's <app_name>/Albums that AlbumDatabase
 * also has a row for. onClick checks the title and starts the multiple-photo picker.
 * onActivityResult passes the picked paths and the title on to MasterActivity. onItemClick looks
 * up the tapped name in albumNames and opens ViewSlides. albumNames is the adapter's backing list,
 * so a row's list position is its index in albumNames.
 */
package com.bralazo.birthday.videomusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Start screen: names a new album, picks its photos for MasterActivity, and lists the saved albums
 * for ViewSlides.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private EditText titleInput;
	private ListView albumsList;
	private AlbumDatabase albumStore;
	/**
	 * Written only by onResume and read by onItemClick at the clicked position. The adapter is
	 * built over this same list, so the two stay in step.
	 */
	private final ArrayList<String> albumNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		albumStore = new AlbumDatabase(this);
		titleInput = (EditText) findViewById(R.id.albumTitle);
		albumsList = (ListView) findViewById(R.id.albums);
		albumsList.setOnItemClickListener(this);
		findViewById(R.id.create).setOnClickListener(this);
	}

	/**
	 * Lists the album folders that have a saved row, so an unsaved or deleted story is left out.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps a second resume from listing every folder twice.
		albumNames.clear();
		// listFiles returns null when the Albums folder is missing or unreadable, which the null
		// check below covers by leaving the list empty.
		File[] folders = new File(Environment.getExternalStorageDirectory(),
				getString(R.string.app_name) + "/Albums").listFiles();
		if (folders != null)
			for (File folder : folders)
				if (albumStore.hasAlbumName(folder.getName()))
					albumNames.add(folder.getName());
		albumsList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, albumNames));
	}

	@Override
	public void onClick(View v) {
		String title = titleInput.getText().toString().trim();
		// Both the trimmed-empty title and a title that already has a saved row get the same toast
		// and start nothing. For example, "  " is refused, and so is "party" once it is saved.
		if (title.length() == 0 || albumStore.hasAlbumName(title)) {
			Toast.makeText(this, "Enter a new album title", Toast.LENGTH_SHORT).show();
			return;
		}
		// Request code 1 is not compared in onActivityResult, so any OK result is treated as this
		// pick.
		startActivityForResult(new Intent("luminous.ACTION_MULTIPLE_PICK"), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick opens nothing. The title is read from the field again here rather than
		// carried over from onClick.
		if (resultCode == RESULT_OK) {
			Intent story = new Intent(this, MasterActivity.class);
			story.putExtra("all_path", data.getStringArrayExtra("all_path"));
			story.putExtra("Album_title", titleInput.getText().toString().trim());
			startActivity(story);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent player = new Intent(this, ViewSlides.class);
		// The row index in albumNames, not an album id.
		player.putExtra("position", position);
		player.putExtra("albumName", albumNames.get(position));
		startActivity(player);
	}
}
