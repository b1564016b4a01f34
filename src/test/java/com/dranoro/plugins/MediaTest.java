/*
 * Robolectric tests of MainActivity's camera, gallery, crop, microphone permission and location
 * flows. Each activity-for-result is answered by hand: nextRequest runs pending work and takes the
 * next started request, and answer feeds a result back and runs pending work again. A saved photo
 * is checked through the path reported after "photoResult::" and the file's first two bytes, FF
 * D8, the JPEG start marker.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class MediaTest extends PluginTestBase {

	private ShadowActivity.IntentForResult nextRequest() {
		idle();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private void answer(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
		shadowOf(activity).receiveResult(request.intent, resultCode, data);
		idle();
	}

	/**
	 * An 8 by 8 blank bitmap is enough to produce a valid JPEG.
	 */
	private static Bitmap picture() {
		return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
	}

	private static void assertSavedJpeg(String message) throws IOException {
		assertTrue(message.startsWith("photoResult::"));
		byte[] saved = Files.readAllBytes(new File(message.substring("photoResult::".length())).toPath());
		assertEquals((byte) 0xFF, saved[0]);
		assertEquals((byte) 0xD8, saved[1]);
	}

	@Test
	public void cameraPictureIsCroppedAndSaved() throws IOException {
		// The camera request must write to a content URI rather than a file URI.
		activity.TakePhoto();
		ShadowActivity.IntentForResult camera = nextRequest();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(ContentResolver.SCHEME_CONTENT, ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		// The camera returns no data, and the next step is a crop request for temp.jpg.
		answer(camera, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = nextRequest();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("temp.jpg", crop.intent.getData().getLastPathSegment());
		assertEquals(ContentResolver.SCHEME_CONTENT, crop.intent.getData().getScheme());
		// The crop request must grant read access to the content URI it hands over.
		assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The crop result carries the bitmap in "data". It is saved, reported to Unity, and
		// announced to the media scanner.
		answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
		assertSavedJpeg(lastMessage());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void galleryPickIsCropped() {
		activity.OpenGallery();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		answer(nextRequest(), Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = nextRequest();
		// A gallery pick is cropped under request code PHOTORESOULT, with the picked URI as its
		// data.
		assertEquals(MainActivity.PHOTORESOULT, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
	}

	@Test
	public void cameraPictureIsSavedWithoutCropping() throws IOException {
		// Creating DCIM as a plain file blocks the save directory, so SaveBitmap should report
		// nothing.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		assertTrue(dcim.createNewFile());
		activity.SaveBitmap(picture());
		assertNull(lastMessage());
		assertTrue(dcim.delete());

		// Writes the temp.jpg the camera would produce. TakePhotoAndSave then saves it without
		// starting a crop.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		activity.TakePhotoAndSave();
		answer(nextRequest(), Activity.RESULT_OK, null);
		assertSavedJpeg(lastMessage());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void cancelledPhotoDoesNothing() {
		activity.TakePhoto();
		// A NONE result code should start no crop and send no message.
		answer(nextRequest(), MainActivity.NONE, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertNull(lastMessage());
	}

	private final StringBuilder answers = new StringBuilder();
	/**
	 * Records each permission answer in order, so one string checks the whole sequence.
	 */
	private final PluginCallback microphone = new PluginCallback() {
		public void onVoicePremissionSucc() {
			answers.append("granted;");
		}

		public void onVoicePremissionError(String error) {
			answers.append("failed;");
		}

		public void onVoicePremissionCancel() {
			answers.append("cancelled;");
		}
	};

	/**
	 * The permission request is expected under request code 4. The answer carries the names and
	 * results as intent extras, and empty arrays stand for a dismissed dialog.
	 */
	private void answerMicrophone(int... grantResults) {
		activity.requestMicrophonePermission(microphone);
		ShadowActivity.IntentForResult request = nextRequest();
		assertEquals(4, request.requestCode);
		answer(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", grantResults.length == 0 ? new String[0] : new String[] { Manifest.permission.RECORD_AUDIO })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults));
	}

	@Test
	public void microphoneRequestAnswersGrantedFailedOrCancelled() {
		answerMicrophone(PackageManager.PERMISSION_GRANTED);
		answerMicrophone(PackageManager.PERMISSION_DENIED);
		answerMicrophone();
		// With the permission already granted, the request succeeds at once without starting a
		// dialog.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		activity.requestMicrophonePermission(microphone);
		assertEquals("granted;failed;cancelled;granted;", answers.toString());
	}

	private static Location location(double latitude, double longitude, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(time);
		return location;
	}

	@Test
	public void locationStartsFromTheLastKnownAndFollowsUpdates() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// With GPS disabled, startLocation is expected to return false and leave the latitude
		// null.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(activity.startLocation());
		assertNull(activity.GetLatitude());

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// An older network fix with accuracy 500 sits beside a newer GPS fix. The test expects the
		// GPS values.
		Location coarse = location(1, 1, 1000);
		coarse.setAccuracy(500);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, coarse);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(48.85, 2.35, 1700000000000L));
		assertTrue(activity.startLocation());
		assertEquals("48.85", activity.GetLatitude());
		assertEquals("2.35", activity.GetLongitude());
		assertEquals("1700000000000", activity.GetLocationTime());
		assertEquals("updateLocation", lastMessage());

		// Clears the recorded messages, so the next "updateLocation" can only come from the
		// simulated update.
		com.unity3d.player.UnityPlayer.sentMessages.clear();
		locations.simulateLocation(location(51.5, -0.12, 1700000060000L));
		idle();
		assertEquals("updateLocation", lastMessage());
		assertEquals("51.5", activity.GetLatitude());
		assertEquals("1700000060000", activity.GetLocationTime());
	}
}
