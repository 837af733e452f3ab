package com.bralazo.birthday.videomusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Looper;

import com.daimajia.slider.library.SliderLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's parts that tests supply: photos on the device, the media player's media info, and
 * background tasks run in step with the main thread.
 */
final class Host {

	static void setUp() {
		// AsyncTasks run at once on the calling thread. Their posted results then run on idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every data source reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// an asset's descriptor is known by its file's size, so that the bundled tracks differ
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				return "asset of " + new FileInputStream(fd).getChannel().size() + " bytes at " + offset;
			} catch (IOException e) {
				// An unreadable descriptor fails the test rather than giving two tracks the same
				// name.
				throw new IllegalStateException(e);
			}
		});
	}

	/** The data source that the media player gets for a bundled track. */
	static DataSource asset(String name) throws IOException {
		AssetFileDescriptor descriptor = RuntimeEnvironment.getApplication().getAssets().openFd(name);
		// This builds the source from the descriptor, start offset and length that openFd gives.
		return DataSource.toDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
	}

	static Object transformer(SliderLayout slider) {
		// This is a private field of the slider library, so the test breaks if that field is
		// renamed.
		return ReflectionHelpers.getField(slider, "mViewPagerTransformer");
	}

	static File photo(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The bitmap is blank and only its size matters. JPEG quality 90 is arbitrary.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Opens the editor with the extras that the launcher sends, its photos compressed. */
	static MasterActivity editor(String title, String... paths) {
		Intent intent = new Intent().putExtra("all_path", paths).putExtra("Album_title", title);
		MasterActivity editor = Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
		// Idling lets the editor finish copying its photos before it is returned.
		idle();
		return editor;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
