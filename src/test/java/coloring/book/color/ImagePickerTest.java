/*
 * Robolectric tests for the activity's OpenImagePicker. Each test asks for a camera or gallery
 * image, feeds a result back through receiveResult, and checks the OnImagePickerDone message sent
 * to the MobileKit Unity object. A fake media-store provider, installed before each test, answers
 * the call and the path queries so the reported paths can be predicted.
 */
package coloring.book.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest
{
    /**
     * The device's media store: a scanned file gets a content URI, and a picked row keeps its file
     * in the DATA column.
     */
    public static class Media extends ContentProvider
    {
        @Override public boolean onCreate() { return true; }
        /**
         * Every call returns the same content URI, which the camera test expects as the capture
         * output.
         */
        @Override public Bundle call(String method, String arg, Bundle extras)
        {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // A row is added for every name except deleted; for .../media/7 the row is
            // /storage/DCIM/7.jpg. For deleted the cursor is empty, and the selection test then
            // expects the URI's own path.
            if (!uri.getLastPathSegment().equals("deleted"))
                cursor.addRow(new Object[] {"/storage/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void installMediaStore()
    {
        // Registered under the real MediaStore authority so that MediaStore calls and queries made
        // by the activity reach this provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private static String picture(Activity activity, String name)
    {
        // The app-specific Pictures directory, from which the expected reported paths and crop
        // URIs are built.
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + name;
    }

    @Test
    public void cameraWithoutDataReportsItsOwnFile()
    {
        UnityPlayerActivity activity = Host.start();
        // Runs twice, once with no result intent and once with an empty one; both must report the
        // file named in the request.
        for (Intent result : new Intent[] {null, new Intent()}) {
            activity.OpenImagePicker("camera", "pic.jpg", "full");
            Intent capture = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            assertEquals(Uri.parse("content://media/external/images/media/1"), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // RESULT_OK with this intent is delivered to the activity's onActivityResult for the
            // capture it started.
            shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, result);
        }

        String done = "MobileKit OnImagePickerDone " + picture(activity, "pic.jpg");
        assertEquals(Arrays.asList(done, done), Host.sentToUnity());
    }

    @Test
    public void selectResolvesThePickedUri()
    {
        UnityPlayerActivity activity = Host.start();
        // Three picks: a media row, a file URI whose path is used as is, and a media URI with no
        // row.
        for (String picked : new String[] {"content://media/external/images/media/7", "file:///sdcard/own.jpg",
                "content://media/external/images/media/deleted"}) {
            activity.OpenImagePicker("select", "pic.jpg", "full");
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        }

        // The deleted URI has no DATA row, so its path, /external/images/media/deleted, is what
        // gets reported.
        assertEquals(Arrays.asList("MobileKit OnImagePickerDone /storage/DCIM/7.jpg",
                "MobileKit OnImagePickerDone /sdcard/own.jpg",
                "MobileKit OnImagePickerDone /external/images/media/deleted"), Host.sentToUnity());
    }

    @Test
    public void croppedStartsTheCropAndReportsCropJpg()
    {
        UnityPlayerActivity activity = Host.start();
        activity.OpenImagePicker("camera", "pic.jpg", "cropped");
        // The camera result leads to a second started activity, the crop, instead of a message to
        // Unity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("file://" + picture(activity, "pic.jpg")), crop.getData());
        // The crop writes to crop.jpg in the same directory as pic.jpg.
        assertEquals(Uri.parse("file://" + picture(activity, "crop.jpg")), crop.getParcelableExtra("output"));
        assertEquals(Collections.emptyList(), Host.sentToUnity());

        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("MobileKit OnImagePickerDone " + picture(activity, "crop.jpg")), Host.sentToUnity());
    }

    @Test
    public void withoutACropAppThePickedImageIsReported()
    {
        UnityPlayerActivity activity = Host.start();
        activity.OpenImagePicker("camera", "pic.jpg", "cropped");
        // With checkActivities on, starting an intent that no installed activity handles throws.
        // That is how this test produces a device with no crop app, and it then expects a toast
        // and the uncropped path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);

        assertEquals("This camera app doesn't support the crop action.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("MobileKit OnImagePickerDone " + picture(activity, "pic.jpg")), Host.sentToUnity());
    }

    @Test
    public void unknownTypeStartsNothingAndCancelSendsNothing()
    {
        UnityPlayerActivity activity = Host.start();
        activity.OpenImagePicker("video", "pic.jpg", "full");
        // An unknown type such as video starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.OpenImagePicker("camera", "pic.jpg", "full");
        // A cancelled result sends no message, even for a valid camera request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Collections.emptyList(), Host.sentToUnity());
    }
}
