/*
 * Screen for writing a post: text with hash-tag autocomplete and coloring, plus one optional photo
 * from the camera or the gallery. onViewCreated binds the views, and onActivityCreated then
 * restores saved paths and wires the listeners, so the views must exist first. The text watcher
 * records where the tag being typed starts (hashTagStart) and drives a cursor loader whose results
 * fill a suggestion list. Image results are decoded and written off the UI thread, leaving picture
 * and imagePath set for display. Submitting saves a PsnMessage with imagePath, requests a sync and
 * navigates back.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selbero.azimov.R;
import com.selbero.azimov.data.HashTagQueryBuilder;
import com.selbero.azimov.data.MessageRepository;
import com.selbero.azimov.model.MediaStorage;
import com.selbero.azimov.model.PsnMessage;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.permission.PermissionHelper;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.SyncService;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.HashTags;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NavigationUtils;
import com.selbero.azimov.util.message.MessageBuilder;
import com.selbero.azimov.util.message.SnackbarBuilder;
import com.selbero.azimov.util.message.Snackbars;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PsnPostFragment extends BaseLifecycleFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * These request codes tell the picker and camera results apart in onActivityResult;
	 * REQUEST_LOADER_HASH_TAG is the suggestion loader's id.
	 */
	private static final int REQUEST_IMAGE_PICKER = 1223;
	private static final int REQUEST_IMAGE_CAPTURE = 13242;
	private static final int REQUEST_LOADER_HASH_TAG = 12333;

	private static final String ARG_HASH_TAG = "arg_hash_tag";

	private static final String STATE_TEMP_IMAGE_PATH = "state_temp_image_path";
	private static final String STATE_IMAGE_PATH = "state_image_path";

	private EditText messageInput;
	private ImageView pictureView;
	private FloatingActionButton addPhotoButton;
	private ListView hashTagList;
	private ImageView deletePictureButton;
	private ProgressBar loadingBar;
	private LinearLayout tipsLayout;

	private SimpleCursorAdapter hashTagAdapter;

	/**
	 * Camera permission requests use code 8 and storage requests use code 7;
	 * onRequestPermissionsResult matches on these codes.
	 */
	private PermissionHelper cameraPermission =
			new PermissionHelper(Manifest.permission.CAMERA);
	private PermissionHelper storagePermission =
			new PermissionHelper(Manifest.permission.WRITE_EXTERNAL_STORAGE);

	private Bitmap picture;
	/**
	 * Index of the first character after the '#' of the tag being typed, or -1 when there is none.
	 * The suggestion click uses it to splice in the chosen tag.
	 */
	private int hashTagStart = -1;
	/**
	 * File the camera writes to; it is kept until savePicture copies it into the pictures
	 * directory.
	 */
	private File tempImageFile;

	/**
	 * Path of the photo attached to the post, handed to PsnMessage; null means no photo.
	 */
	private String imagePath;

	@Override
	public ScreenType getScreenType() {
		return ScreenType.SLAVE;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// imagePath is saved so restoreState can decode and show the picture again after
		// recreation.
		outState.putString(STATE_IMAGE_PATH, imagePath);

		// The temp camera file is saved too, because the camera result can arrive after the
		// fragment has been recreated.
		if (tempImageFile != null) {
			outState.putString(STATE_TEMP_IMAGE_PATH, tempImageFile.getPath());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null) {
			imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
		}

		// Runs before the watcher is attached, so restoring state never triggers the tag logic.
		restoreState(savedInstanceState);
		setupTextWatcher();
		setupClickListeners();
		setupHashTagList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_psn_post, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		messageInput = (EditText) view.findViewById(R.id.et_message);
		pictureView = (ImageView) view.findViewById(R.id.iv_picture);
		addPhotoButton = (FloatingActionButton) view.findViewById(R.id.fab_add_photo);
		hashTagList = (ListView) view.findViewById(R.id.lv_hash_tags);
		deletePictureButton = (ImageView) view.findViewById(R.id.iv_delete_picture);
		tipsLayout = (LinearLayout) view.findViewById(R.id.ll_tips);
		loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);

		ActionBarIcons.ThemeColorResolver backgroundPsnPostMessageAddPhotoBtnColorResolver =
				ActionBarIcons.ThemeColorResolver.from(getContext());
		backgroundPsnPostMessageAddPhotoBtnColorResolver.set(R.color.psn_post_message_add_photo);
		Integer backgroundPsnPostMessageAddPhotoBtnColor = backgroundPsnPostMessageAddPhotoBtnColorResolver.resolve();

		ActionBarIcons.ThemeColorResolver backgroundPsnPostMessageAddPhotoBtnPressedColorResolver =
				ActionBarIcons.ThemeColorResolver.from(getContext());
		backgroundPsnPostMessageAddPhotoBtnPressedColorResolver.set(R.color.psn_post_message_add_photo_pressed);
		Integer backgroundPsnPostMessageAddPhotoPressedBtnColor = backgroundPsnPostMessageAddPhotoBtnPressedColorResolver.resolve();

		// The button is tinted only when both theme colors resolve; otherwise it keeps its layout
		// defaults.
		if (backgroundPsnPostMessageAddPhotoBtnColor != null &&
				backgroundPsnPostMessageAddPhotoPressedBtnColor != null) {
			addPhotoButton.setBackgroundTintList(ColorStateList.valueOf(backgroundPsnPostMessageAddPhotoBtnColor));
			addPhotoButton.setRippleColor(backgroundPsnPostMessageAddPhotoPressedBtnColor);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_post) {
			submitPost();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void setupClickListeners() {
		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoSourceDialog();
			}
		});

		deletePictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearPicture();
			}
		});
	}

	private void setupTextWatcher() {
		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clamps the edit position so charAt stays in range, for example after a deletion
				// at the end of the text. On empty text start becomes -1 and the backward scan
				// does not run.
				if (start >= s.length()) {
					start = s.length() - 1;
				}

				int end = -1;

				// look back from the edit position for the '#' of the hash tag being typed
				for (int i = start;i >= 0;i--) {
					char c = s.charAt(i);

					// The scan moves back over characters that are not terminators and stops at
					// the first '#' or terminator. For "hi #con" edited at index 6, it passes n, o
					// and c, finds '#' at 3, and hashTagStart becomes 4.
					if (c == '#') {
						end = i;
						break;
					} else {
						if (!HashTags.isTerminator(c)) {
							continue;
						}
					}

					break;
				}

				// With no '#' found, end stays -1, so hashTagStart is 0, which the check below
				// treats as no tag.
				hashTagStart = end + 1;

				// A '#' that is the last character has nothing typed after it yet, so it counts as
				// no tag.
				if (hashTagStart >= s.length()) {
					hashTagStart = -1;
				}

				end = s.length();

				if (hashTagStart > 0) {
					// Scans forward to the first terminator, or to the end of the text, to find
					// where the current tag ends.
					for (int i = hashTagStart + 1;i < s.length();i ++) {
						char c = s.charAt(i);
						if (HashTags.isTerminator(c)) {
							end = i;
							break;
						}
					}

					// The query text is the tag without its '#'.
					String hashTag = "" + s.subSequence(hashTagStart, end);
					loadHashTags(hashTag);
				} else {
					hashTagList.setVisibility(View.GONE);
				}

				hideTips();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Repaints all tag coloring on each change: old color spans are removed first so
				// stale ranges do not linger.
				ForegroundColorSpan[] oldSpans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
				for (ForegroundColorSpan span : oldSpans) {
					s.removeSpan(span);
				}

				boolean inHashTag = false;

				for (int i = 0;i < s.length();i ++) {
					char c = s.charAt(i);

					// A second '#' inside a tag gets a space inserted before it, so "#a#b" becomes
					// "#a #b". The insert changes s during the loop, so the next index sees the
					// space and the following '#' starts a new tag.
					if (c == '#') {
						if (!inHashTag) {
							inHashTag = true;
						} else {
							s.insert(i, " ");
							inHashTag = false;
						}
					} else if (c == ' ') {
						if (inHashTag) {
							inHashTag = false;
						}
					} else if (HashTags.isTerminator(c)) {
						inHashTag = false;
					}

					// The opening '#' is colored too, because inHashTag is already true when it is
					// reached.
					if (inHashTag) {
						s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.psn_tag_color)),
								i,
								i + 1,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
		});
	}

	private void setupHashTagList() {
		// Each suggestion row shows the cursor's "_id" column; the cursor stays null until the
		// loader delivers one.
		hashTagAdapter = new SimpleCursorAdapter(requireContext(), R.layout.psn_post_row_hash_tag,
				null, new String[] {
				"_id"
		}, new int[] {
				R.id.tv_hash_tag
		});

		hashTagList.setAdapter(hashTagAdapter);
		hashTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Cursor c = (Cursor) a.getItemAtPosition(position);
				String hashTag = c.getString(0);
				String currentMessage = messageInput.getText().toString();

				// Keeps the text up to and including the '#' and appends the chosen tag. Anything
				// after the tag being typed is dropped, and the caret moves to the end.
				currentMessage = currentMessage.substring(0, hashTagStart) +
						hashTag;

				messageInput.setText(currentMessage);
				messageInput.setSelection(currentMessage.length());
				hashTagList.setVisibility(View.GONE);
			}
		});
	}

	private void showPhotoSourceDialog() {
		String[] sources = new String[] {
				getString(R.string.psn_upload_source_camera),
				getString(R.string.psn_upload_source_gallery),
				getString(R.string.psn_upload_cancel)
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setTitle("Add Photo!");
		builder.setItems(sources, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The cases follow the order of the sources array: 0 camera, 1 gallery, 2 cancel.
				// A missing permission triggers a request whose code lets
				// onRequestPermissionsResult resume the chosen action.
				switch (which) {
					case 0: {
						if (cameraPermission.isGranted()) {
							launchCamera();
						} else {
							cameraPermission.requestPermissions(R.string.error_message_camera_take_photo, PsnPostFragment.this, 8);
						}

						break;
					}

					case 1: {
						if (storagePermission.isGranted()) {
							PictureLoader.pickFromGallery(PsnPostFragment.this, REQUEST_IMAGE_PICKER);
						} else {
							storagePermission.requestPermissions(R.string.error_message_camera_storage, PsnPostFragment.this, 7);
						}

						break;
					}

					case 2: {
						dialog.dismiss();
						break;
					}
				}
			}
		});
		builder.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// After a grant, this resumes the action picked in the dialog; otherwise the helper shows
		// its denied dialog.
		if (requestCode == 8) {
			if (cameraPermission.isAllGranted(grantResults)) {
				launchCamera();
			} else {
				cameraPermission.showDeniedDialog(grantResults, getActivity());
			}
		} else if (requestCode == 7) {
			if (storagePermission.isAllGranted(grantResults)) {
				PictureLoader.pickFromGallery(PsnPostFragment.this, REQUEST_IMAGE_PICKER);
			} else {
				storagePermission.showDeniedDialog(grantResults, getActivity());
			}
		}
	}

	private void launchCamera() {
		PictureLoader.PhotoResult imageCaptureParams =
				PictureLoader.createCameraIntent(requireActivity(), getString(R.string.cache_psn));

		// The temp file is remembered only when both the intent and the file exist; otherwise the
		// helper's error message is shown in a snackbar.
		if (imageCaptureParams.intent != null && imageCaptureParams.photoFile != null) {
			tempImageFile = imageCaptureParams.photoFile;

			startActivityForResult(imageCaptureParams.intent, REQUEST_IMAGE_CAPTURE);
		} else {
			SnackbarBuilder s = Snackbars.fromView(addPhotoButton);
			s.setMessage(imageCaptureParams.errorMessage);
			s.setDuration(MessageBuilder.Duration.LONG);
			s.setActionResource(R.string.dismiss, null);
			s.show();
		}
	}

	private void loadHashTags(CharSequence rawHashTag) {
		// An empty tag hides the list. Otherwise the loader is restarted, so each keystroke
		// replaces the previous query.
		if (TextUtils.isEmpty(rawHashTag)) {
			hashTagList.setVisibility(View.GONE);
		} else {
			hashTagList.setVisibility(View.VISIBLE);

			Bundle b = new Bundle();
			b.putString(ARG_HASH_TAG, "" + rawHashTag);
			LoaderManager.getInstance(this).restartLoader(REQUEST_LOADER_HASH_TAG, b, this);
		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by other screens before super and the post menu add theirs; menu_post
		// is handled in onOptionsItemSelected.
		menu.clear();

		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.psn_post, menu);
	}

	/**
	 * Runs on the background executor. A resolvable path is decoded directly. Otherwise, and only
	 * with storage permission, the URI is decoded and saved, and the saved path becomes imagePath.
	 * Without that permission imagePath stays null, which the UI step reports as an error.
	 */
	private void handleImageIntent(Intent data) {
		Uri imageUrl = data.getData();
		String path = PictureLoader.getPath(imageUrl);

		imagePath = path;

		if (path != null) {
			picture = PictureLoader.decodeFile(new File(path));
		} else {
			Context context = getContext();
			if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				picture = PictureLoader.decodeUri(imageUrl);
				imagePath = PictureLoader.saveBitmap(picture);
			}
		}
	}

	/**
	 * Runs on the background executor. It decodes the camera output and writes it as a JPEG at
	 * quality 95 to a file named after the current milliseconds. imagePath is null when decoding
	 * or writing fails, so the UI step shows the error snackbar.
	 */
	private void savePicture() {
		picture = PictureLoader.decodeFile(tempImageFile);

		if (picture != null) {
			OutputStream out = null;

			try {
				File file = new File(MediaStorage.getPicturesDir(getContext()),
						System.currentTimeMillis() + ".jpg");

				// The temp file is deleted and the field cleared before writing, so saved state no
				// longer refers to it.
				tempImageFile.delete();
				tempImageFile = null;

				imagePath = file.getPath();

				out = new FileOutputStream(file);

				picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.flush();
			} catch (IOException e) {
				imagePath = null;

				Logger.warn("Private_Social_Network_Message_Post_Fragment",
						"onActivityResult: " + e.getMessage());
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// ignored
					}
				}
			}
		} else {
			imagePath = null;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		// Decoding and file writes run off the UI thread. The UI step returns early when getActivity() is
		// null or isAdded() is false, and then leaves the loading bar visible.
		loadingBar.setVisibility(View.VISIBLE);

		final Intent state = data;

		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final boolean parsed;

				// A picker result is handled whenever data is present, whatever the result code; a
				// camera result needs RESULT_OK. Any other request leaves parsed false, so the UI
				// step only hides the loading bar.
				if (requestCode == REQUEST_IMAGE_PICKER && state != null) {
					handleImageIntent(state);
					parsed = true;
				} else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
					savePicture();
					parsed = true;
				} else {
					parsed = false;
				}

				AdvertisingUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FragmentActivity activity = getActivity();

						if (activity == null || !isAdded()) {
							return;
						}

						loadingBar.setVisibility(View.GONE);

						if (parsed) {
							// Tips are hidden only when a bitmap actually decoded, even if the
							// path itself is valid.
							if (AdvertisingUtils.isValidPath(imagePath)) {
								showPicture();

								if (picture != null) {
									hideTips();
								}
							} else {
								// On an invalid path, picture, tempImageFile and imagePath are all
								// reset before the error is shown.
								clearPicture();
								SnackbarBuilder s = Snackbars.fromActivity(activity);

								if (s != null) {
									s.setMessageResource(R.string.error_saving_photo);
									s.show();
								}
							}
						}
					}
				});
			}
		});

		// super runs at once, before the background work finishes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void clearPicture() {
		// The null checks let this run even when the views are not bound.
		if (pictureView != null) {
			pictureView.setImageDrawable(null);
		}

		if (deletePictureButton != null) {
			deletePictureButton.setVisibility(View.GONE);
		}

		picture = null;
		tempImageFile = null;
		imagePath = null;
	}

	private void showPicture() {
		if (picture != null) {
			deletePictureButton.setVisibility(View.VISIBLE);
			pictureView.setImageBitmap(picture);
		}
	}

	private void hideTips() {
		tipsLayout.setVisibility(View.GONE);
	}

	private void submitPost() {
		AdvertisingUtils.hideKeyboard(this);

		String message = messageInput.getText().toString();

		// An empty message only shows a snackbar and keeps the screen open.
		if (TextUtils.isEmpty(message)) {
			SnackbarBuilder s = Snackbars.fromView(messageInput);
			s.setMessageResource(R.string.error_psn_empty_message);
			s.show();
		} else {
			List<String> hashTags =
					HashTags.extract(message);



			// Uses a random UUID as the id, the current user and the current time, the tags
			// extracted from the text, and imagePath, which is null when no photo is attached.
			PsnMessage m = new PsnMessage(UUID.randomUUID().toString(),
					null,
					AppSettings.getInstance().getCurrentUser(),
					new Date(),
					0,
					0,
					null,
					null,
					message,
					null,
					null,
					false,
					hashTags,
					true,
                    imagePath);

			MessageRepository.getInstance().save(m, true, false);
			// A sync is requested right after the local save, before leaving the screen.
			SyncService.getInstance().requestSync();

			NavigationUtils.goBack(getActivity());
		}
	}

	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString(STATE_IMAGE_PATH);
			String tempImagePath = savedInstanceState.getString(STATE_TEMP_IMAGE_PATH);

			// Restoring the temp file lets a camera result that arrives after recreation still be
			// saved.
			if (!TextUtils.isEmpty(tempImagePath)) {
				tempImageFile = new File(tempImagePath);
			}

			if (!TextUtils.isEmpty(imagePath)) {
				// The saved image is decoded in the background; picture is set and shown once
				// decoding finishes.
				new AsyncTask<String, Void, android.graphics.Bitmap>() {
					protected android.graphics.Bitmap doInBackground(String... paths) {
						return PictureLoader.decodeFile(new File(paths[0]));
					}

					protected void onPostExecute(android.graphics.Bitmap b) {
						super.onPostExecute(b);

						picture = b;
						showPicture();
					}
				}.execute(imagePath);
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Builds the suggestion query from the tag in args. Any other id, or a missing tag, falls
		// back to CursorLoaderBuilder.create.
		if (id == REQUEST_LOADER_HASH_TAG) {
			String hashTag = args.getString(ARG_HASH_TAG);

			if (hashTag != null) {
				return new HashTagQueryBuilder().build(hashTag);
			}
		}

		return CursorLoaderBuilder.create(requireContext());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == REQUEST_LOADER_HASH_TAG) {
			// Only the suggestion loader's results reach the adapter.
			hashTagAdapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when the loader resets, so the list no longer reads from it.
		if (hashTagAdapter != null) {
			hashTagAdapter.swapCursor(null);
		}
	}
}
