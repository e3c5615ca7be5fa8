package com.ixletix.android.campus.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.offlinemode.util.FileUtils;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class FileDownloadHandler {
	public static final String TAG = FileDownloadHandler.class.getSimpleName();
	private BroadcastReceiver downloadReceiver;
	private Context mContext;
	private String mUrl;
	private DownloadManager mDownloadManager;
	private String mFileName;
	private String mFileType;
	private MimeTypeMap mimeTypeMap;
	/**
	 * Stays -1 until enqueue runs; the completion receiver filters its query by this id.
	 */
	private long mDownloadId = -1;

	/**
	 * The name is derived first because resolveFileType needs a non-null mFileName.
	 * makeFileNameAndType then appends an extension taken from the given type when the derived
	 * name has none.
	 */
	public FileDownloadHandler(String fileType, Context context, String url) {
		mFileType = fileType;
		mContext = context;
		mUrl = url;
		mimeTypeMap = MimeTypeMap.getSingleton();

		createFileName();
		resolveFileType();
		makeFileNameAndType();
	}

	/**
	 * A non-empty fileName is kept as given, and no extension is appended in this path; an empty
	 * one is rebuilt from the URL.
	 */
	public FileDownloadHandler(String fileType, Context context, String url, String fileName) {
		mFileType = fileType;
		mContext = context;
		mUrl = url;
		mFileName = fileName;
		mimeTypeMap = MimeTypeMap.getSingleton();

		createFileName();
		resolveFileType();
	}

	/**
	 * True when getFileType recognises the extension of the current file name.
	 */
	public boolean canResolveFileUrl() {
		return !TextUtils.isEmpty(getFileType());
	}

	/**
	 * Only fills in a type when none was given, so a caller-supplied mFileType is never replaced
	 * here.
	 */
	private void resolveFileType() {
		if (mFileName != null && TextUtils.isEmpty(mFileType)) {
			String fileType = getFileType();
			if (!TextUtils.isEmpty(fileType)) {
				mFileType = fileType;
			} else {
				// force just a generic binary type
				mFileType = "application/octet-stream";
			}
		}
	}

	/**
	 * Matching uses contains rather than the trailing extension, so branch order decides which
	 * type wins. For example, "report.docx" contains ".doc" and gets application/msword. A name
	 * matching none of the listed extensions falls back to MimeTypeMap on its extension; otherwise
	 * null is returned.
	 */
	private String getFileType() {
		String type = null;
		if (!TextUtils.isEmpty(mFileName)) {
			if (mFileName.contains(".jpeg") || mFileName.contains(".png") || mFileName.contains(".jpg") || mFileName.contains(".bmp")) {
				type = "image/jpeg";
			} else if (mFileName.contains(".xls") || mFileName.contains(".xlsx")) {
				type = "application/vnd.ms-excel";
			} else if (mFileName.contains(".doc") || mFileName.contains(".docx")) {
				type = "application/msword";
			} else if (mFileName.contains(".ppt") || mFileName.contains(".pptx")) {
				type = "application/vnd.ms-powerpoint";
			} else if (mFileName.contains(".mov")) {
				type = "video/quicktime";
			} else if (mFileName.contains(".wmv")) {
				type = "video/x-ms-wmv";
			} else if (mFileName.contains(".mp3")) {
				type = "audio/mp3";
			} else if (mFileName.contains(".pdf")) {
				type = "application/pdf";
			} else if (mFileName.contains(".txt")) {
				type = "text/plain";
			} else if (mFileName.contains(".gif")) {
				type = "image/gif";
			} else if (mFileName.contains(".jpg") || mFileName.contains(".jpeg") || mFileName.contains(".png")) {
				type = "image/jpeg";
			} else if (mFileName.contains(".3gp") || mFileName.contains(".mpg") || mFileName.contains(".mpeg") ||
					mFileName.contains(".mpe") || mFileName.contains(".mp4") || mFileName.contains(".avi")) {
				type = "video/*";
			} else if (mimeTypeMap.hasExtension(MimeTypeMap.getFileExtensionFromUrl(mFileName))) {
				type = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mFileName));
			}
		}
		return type;
	}

	/**
	 * Only runs when no name was supplied. A URL yielding an empty base name falls back to an MD5
	 * of the whole URL, which carries no extension. Otherwise the URL's extension is appended to
	 * the trimmed name.
	 */
	private void createFileName() {
		if (TextUtils.isEmpty(mFileName)) {
			mFileName = FileUtils.extractFilename(mUrl);// get file name without extension
			mFileName = FileUtils.trimExtension(mFileName);
			if (TextUtils.isEmpty(mFileName)) {
				mFileName = Utils.getMd5Hash(mUrl);
			} else {
				mFileName += "." + FileUtils.extractExtension(mUrl);
			}
		}
	}

	/**
	 * Matching is on substrings of mFileType, so both a bare extension such as "pdf" and a MIME
	 * type such as "application/pdf" are recognised. Example: name "notes" with type "pdf" becomes
	 * "notes.pdf" with type "application/pdf".
	 */
	private void makeFileNameAndType() {

		// Set the filename with appropriate extensions if
		// filename and extension is missing and fileType is not empty.
		if (!TextUtils.isEmpty(mFileType) && (TextUtils.isEmpty(mFileName) || TextUtils.isEmpty(FileUtils.extractExtension(mFileName)))) {
			// "image/png" also lands here, giving a ".jpg" name and image/jpeg.
			if (mFileType.contains("jpeg") || mFileType.contains("png") || mFileType.endsWith(".jpg") || mFileType.endsWith(".bmp")) {
				mFileName += ".jpg";
				mFileType = "image/jpeg";
			} else if (mFileType.contains("xls") && !mFileType.contains("xlsx")) {
				// The xlsx exclusion lets "xlsx", which also contains "xls", reach the next
				// branch; the doc and ppt pairs follow the same pattern.
				mFileName += ".xls";
				mFileType = "application/vnd.ms-excel";
			} else if (mFileType.contains("xlsx")) {
				mFileName += ".xlsx";
				mFileType = "application/vnd.ms-excel";
			} else if (mFileType.contains("doc") && !mFileType.contains("docx")) {
				mFileName = mFileName + ".doc";
				mFileType = "application/msword";
			} else if (mFileType.contains("docx")) {
				mFileName = mFileName + ".docx";
				mFileType = "application/msword";
			} else if (mFileType.contains("ppt") && !mFileType.contains("pptx")) {
				mFileName = mFileName + ".ppt";
				mFileType = "application/vnd.ms-powerpoint";
			} else if (mFileType.contains("pptx")) {
				mFileName = mFileName + ".pptx";
				mFileType = "application/vnd.ms-powerpoint";
			} else if (mFileType.contains("mov")) {
				mFileName = mFileName + ".mov";
				mFileType = "video/quicktime";
			} else if (mFileType.contains("wmv")) {
				mFileName = mFileName + ".wmv";
				mFileType = "video/x-ms-wmv";
			} else if (mFileType.contains("mp3")) {
				mFileName = mFileName + ".mp3";
				mFileType = "audio/mp3";
			} else if (mFileType.contains("pdf")) {
				mFileName = mFileName + ".pdf";
				mFileType = "application/pdf";
			} else if (mFileType.contains("txt")) {
				mFileName = mFileName + ".txt";
				mFileType = "text/plain";
			} else if (mimeTypeMap.hasExtension(MimeTypeMap.getFileExtensionFromUrl(mUrl))) {
				// Uses the URL's own extension when MimeTypeMap knows it.
				mFileName = mFileName + "." + MimeTypeMap.getFileExtensionFromUrl(mUrl);
				mFileType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mUrl));
			} else {
				// As a last resort, mFileType is treated as an extension: type "abc" turns "notes"
				// into "notes.abc" with type "application/abc".
				mFileName = mFileName + "." + mFileType;
				mFileType = "application/" + mFileType;
			}
		}
	}

	public void load() {
		if (mContext != null) {
			String fileName = "";
			if (mUrl.startsWith("http")) {
				// Extract file name with extension from the url
				if (mUrl.contains("/") && mUrl.contains(".")) {
					// The fallback name is the segment after the last "/". It is used as the title
					// when mFileName is empty, and as the file name if the external directory
					// cannot be set.
					fileName = mUrl.substring(mUrl.lastIndexOf("/") + 1);
				}
				// The receiver is registered before enqueue so the completion broadcast cannot be
				// missed. getDownloadReceiver returns the same instance each time, which lets the
				// catch block below unregister it.
				CampusLogger.log(TAG, mUrl);
				// Start download via DownloadManager
				mContext.registerReceiver(getDownloadReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
				request.setDescription(mContext.getString(R.string.app_name));
				// mFileType may not be correct. Check the file extension first
				try {
					if (mFileName != null && mFileName.length() > 0) {
						// setDestinationInExternalFilesDir throws IllegalStateException when the
						// app's external Downloads directory cannot be found or created, which
						// sends the download down the Ion path below.
						request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, mFileName);
						fileName = mFileName;
					}
				} catch (IllegalStateException e) {
					// The receiver is dropped because no DownloadManager broadcast will come for
					// this file. fileName still holds the URL-derived segment, since the
					// assignment from mFileName above never ran. The file is written to internal
					// storage and opened with a type guessed from its path.
					mContext.unregisterReceiver(getDownloadReceiver());
					Ion.with(mContext)
							.load(mUrl)
							.write(new File(mContext.getFilesDir(), fileName))
							.setCallback((e1, result) -> {
								if (result != null) {
									checkMimeType(mContext, getFileUri(mContext, result), getMimeType(result.getPath()));
								}
							});
					return;
				}
				// Whichever name ends up here is copied back into mFileName.
				if (!TextUtils.isEmpty(fileName)) {
					request.setTitle(fileName);
					mFileName = fileName;
				} else {
					request.setTitle(mContext.getString(R.string.file_downloader_default_title));
				}
				// Get cookies and set it in the request
				try {
					// Without a default CookieHandler, the request is sent with no Cookie header.
					if (CookieHandler.getDefault() == null) {
						CampusLogger.logE(TAG, "No cookie handler");
					} else {
						// The default handler is cast to CookieManager, and only cookies stored
						// for the configured base URL are sent. Each cookie contributes its
						// toString form, then "; domain=" plus its domain, "; path=" plus its
						// path, and a closing ";".
						CookieStore rawCookieStore = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
						URI uri = new URI(CampusConfig.getInstance(mContext).getBaseURL());
						List<HttpCookie> cookies = rawCookieStore.get(uri);
						StringBuilder builder = new StringBuilder();
						for (HttpCookie cookie : cookies) {
							String setCookie = cookie.toString() + "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath();
							builder.append(setCookie).append(";");
						}
						String cookiesString = builder.toString();
						request.addRequestHeader("Cookie", cookiesString);
					}
				} catch (URISyntaxException e) {
					CampusLogger.logE(TAG, e.getMessage());
				}

				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				// The header name comes from a string resource. The value is the root URL, or null
				// if the config lookup throws.
				request.addRequestHeader(mContext.getString(R.string.file_downloader_ref), getReferrer());
				request.setMimeType(mFileType);
				mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
				// If the service is missing, nothing is enqueued and mDownloadId stays -1, but the
				// start toast is still shown.
				if (mDownloadManager != null) {
					mDownloadId = mDownloadManager.enqueue(request);
				}
				Toast.makeText(mContext, R.string.file_downloader_start_msg, Toast.LENGTH_SHORT).show();
			} else if (mUrl.startsWith("file://")) {
				// Opens the file at mUrl, with the type taken from mFileName's extension.
				checkMimeType(mContext, getFileUri(mContext, new File(Uri.parse(mUrl).getPath())), getFileType());
			} else {
				CampusLogger.logE(TAG, "Incorrect url: " + mUrl);
			}
		}
	}

	/**
	 * The type comes only from the path's extension, so an unknown or missing extension yields
	 * null.
	 */
	private String getMimeType(String path) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	private String getReferrer() {
		String referer = null;
		try {
			referer = CampusConfig.getInstance(mContext).getRootURL();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return referer;
	}

	private boolean isDownloadManagerAvailable(Context context) {
		boolean result = false;
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			result = list.size() > 0;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * The receiver is created lazily, once per handler, so register and unregister calls see the
	 * same object. It unregisters itself on the first ACTION_DOWNLOAD_COMPLETE it gets, whatever
	 * download that is. It then reads the row for mDownloadId through the mDownloadManager that
	 * load set.
	 */
	public BroadcastReceiver getDownloadReceiver() {
		if (downloadReceiver == null) {
			downloadReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent arg1) {
					context.unregisterReceiver(this);
					// The query filters on the enqueued id, so only this download's row is read.
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(mDownloadId);
					Cursor c = mDownloadManager.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						int status = c.getInt(columnIndex);
						int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
						int reason = c.getInt(columnReason);
						String fileMediaTypeStr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
						String fileLocation = null;
						// Below Android N, the local path is read from COLUMN_LOCAL_FILENAME; from
						// N on, it is the path of COLUMN_LOCAL_URI. If parsing fails, fileLocation
						// stays null, and a successful download is announced but not opened.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
							fileLocation = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
						} else {
							try {
								Uri fileUri = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
								fileLocation = fileUri.getPath();
							} catch (Exception e) {

							}
						}
						// Only a successful download is opened, using the media type
						// DownloadManager recorded. Other statuses just show a toast, with the
						// numeric reason appended for failed and paused.
						if (status == DownloadManager.STATUS_SUCCESSFUL) {
							Toast.makeText(mContext, R.string.file_downloader_finish_msg, Toast.LENGTH_SHORT).show();
							if (fileLocation != null) {
								File file = new File(fileLocation);
								Uri fileUri = getFileUri(mContext, file);
								checkMimeType(mContext, fileUri, fileMediaTypeStr);
							}
						} else if (status == DownloadManager.STATUS_FAILED) {
							Toast.makeText(mContext, mContext.getString(R.string.file_downloader_fail_msg) + mContext.getString(R.string.file_downloader_reason_msg) + reason, Toast.LENGTH_LONG).show();
						} else if (status == DownloadManager.STATUS_PAUSED) {
							Toast.makeText(mContext, mContext.getString(R.string.file_downloader_pause_msg) + mContext.getString(R.string.file_downloader_reason_msg) + reason, Toast.LENGTH_LONG).show();
						} else if (status == DownloadManager.STATUS_PENDING) {
							Toast.makeText(mContext, R.string.file_downloader_pending_msg, Toast.LENGTH_LONG).show();
						} else if (status == DownloadManager.STATUS_RUNNING) {
							Toast.makeText(mContext, R.string.file_downloader_run_msg, Toast.LENGTH_LONG).show();
						}
					}
					c.close();
				}
			};
		}
		return downloadReceiver;
	}

	/**
	 * Nothing happens for a null Uri or an empty type. The given type is tried first. If no
	 * activity accepts it, the type is recomputed from the Uri path's extension and tried once
	 * more before a toast says no app can open the file.
	 */
	private void checkMimeType(Context context, Uri fileUri, String mimeTypeStr) {
		if (fileUri != null && mimeTypeStr != null && mimeTypeStr.length() != 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(fileUri, mimeTypeStr);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// check file type and if canResolveIntent for the intent open the file else show the message to user.
			if (canHandleIntent(context, intent)) {
				startActivity(context, intent, fileUri);
			} else {
				String path = fileUri.getPath();
				mimeTypeStr = getMimeType(path);
				intent.setDataAndType(fileUri, mimeTypeStr);
				if (canHandleIntent(context, intent)) {
					startActivity(context, intent, fileUri);
				} else {
					Toast.makeText(mContext, R.string.file_downloader_no_intent_msg, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Flags of 0 are used rather than MATCH_DEFAULT_ONLY, so any matching activity counts.
	 */
	private boolean canHandleIntent(Context context, Intent intent) {
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
		return infos != null && infos.size() > 0;
	}

	/**
	 * From N on, a content Uri is built through FileProvider with authority equal to the package
	 * name plus ".provider". That authority must match a provider the app declares, and the
	 * provider's paths must cover the file. Earlier versions use a plain file Uri.
	 */
	public static Uri getFileUri(Context context, File newFile) {
		Uri fileUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			fileUri = FileProvider.getUriForFile(
					context, context.getApplicationContext().getPackageName() + ".provider", newFile);
		} else {
			fileUri = Uri.fromFile(newFile);
		}
		return fileUri;
	}

	/**
	 * From N on, each app that can handle the intent is granted read and write access to the Uri
	 * before launch, since a FileProvider Uri is readable only by apps holding such a grant.
	 */
	public static void startActivity(Context context, Intent intent, Uri fileUri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		ViewUtils.startActivityAnim(context, intent);
	}
}
