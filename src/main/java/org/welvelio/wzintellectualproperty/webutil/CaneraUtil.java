/*
 * Builds the intents for taking a photo or picking one from the gallery, and keeps in static
 * fields the page's pending file-chooser callbacks and the URI the camera writes to, so whichever
 * code receives the result can read them.
 */
package org.welvelio.wzintellectualproperty.webutil;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

/**
 * 拍照、相册及页面选择文件的回调
 */
public class CaneraUtil {
    // 5.0 及以上的文件选择回调
    public static ValueCallback<Uri[]> mFilePathCallback;
    // 5.0 以下的文件选择回调
    public static ValueCallback<Uri> mUploadMsg;
    // 拍照保存的图片
    public static Uri ImageUri;

    /**
     * 拍照：照片存入新的媒体库条目，地址保存在 ImageUri
     */
    public static Intent getCameraIntent(String name, Context context) {
        ContentValues values = new ContentValues();
        // The current millis make the name unique per call, e.g. name img gives img followed by
        // the millis and .jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The media-store row is created before the camera runs so the camera app writes into it;
        // every call overwrites ImageUri, so only the latest shot is tracked.
        ImageUri = context.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
        // Lets the camera app write into the content URI it is handed.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * 从相册选择图片
     */
    public static Intent getGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }
}
