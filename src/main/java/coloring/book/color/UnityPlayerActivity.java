/*
 * Hosts the Unity player as the activity's whole content, forwarding lifecycle, configuration,
 * focus and input events to it, and ties the ad SDK's lifecycle calls to its own. It also gives
 * Unity an image picker: OpenImagePicker stores the request in fields and launches the camera or
 * gallery, then onActivityResult reads those fields back, optionally starts a crop, and sends the
 * resulting file path to the MobileKit object's OnImagePickerDone. onCreate builds the player and
 * initializes SDKManager before SDKProxy.INIT, and onDestroy tears down both ads, the SDK, the
 * analytics metrics and the player.
 */
package coloring.book.color;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.telveza.ads.ExternalAnalyticsManager;
import com.telveza.ads.SDKManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UnityPlayerActivity extends Activity
{
    /**
     * Created in onCreate. The pause, resume, configuration, focus and input handlers use it with
     * no null check, so they rely on onCreate having reached that point.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Request codes that tell onActivityResult which launched activity is reporting.
     */
    private final static int RESULT_LOAD_IMAGE = 2;
    private final static int RESULT_CROP = 3;

    /**
     * Picker request written by OpenImagePicker and read back when the result arrives.
     */
    private String actionType = "camera";
    private String filename = "";
    private String imageType = "full";

    /**
     * The camera output target and the fixed crop target, kept as paths for Unity and as file URIs
     * for the launched apps.
     */
    private String filePath = "";
    private String cropPath = "";

    private Uri fileURI;
    private Uri cropURI;


    /**
     * type "camera" or "select" chooses the source, and imgtype "cropped" adds a crop step. The
     * fields and file path are set even for an unknown type, which returns before launching
     * anything.
     */
    public void OpenImagePicker(String type, String filename, String imgtype)
    {
        actionType = type;
        this.filename = filename;
        this.imageType = imgtype;

        Intent intent = null;

        // The target is filename inside the app's external Pictures directory, for example
        // .../Pictures/photo.jpg for filename photo.jpg.
        filePath =  getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/" + filename;

        File outputFile = new File(filePath);

        fileURI = Uri.fromFile(outputFile);

        if (type.equals("camera"))
        {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to fileURI instead of returning it in the result
            // data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileURI);
        }
        else if (type.equals("select"))
        {
            // Select mode picks from the EXTERNAL_CONTENT_URI image collection, and the choice
            // arrives in the result's data.
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        else
        {
            return;
        }
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result for either request ends here with no message to Unity.
        super.onActivityResult(requestCode, resultCode, data);

        // Result code is RESULT_OK only if the user selected an Image
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case RESULT_LOAD_IMAGE:
                    String selectedImagePath;
                    Uri selectedImage;

                    // A result without a data URI is taken to mean the image went to the EXTRA_OUTPUT
                    // file, so the stored path and URI are used.
                    if (data == null || data.getData() == null)
                    {
                        selectedImagePath = filePath;
                        selectedImage = fileURI;
                    }
                    else
                    {
                        selectedImage = data.getData();
                        // A gallery URI is resolved to a file path for the message to Unity, while
                        // the URI itself feeds the crop intent.
                        selectedImagePath = getPath(selectedImage);
                    }

                    if (imageType.equals("cropped"))
                    {
                        // Every crop writes to the same crop.jpg, replacing the previous one.
                        cropPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/crop.jpg";

                        File cropFile = new File(cropPath);

                        cropURI = Uri.fromFile(cropFile);

                        try
                        {
                            //start crop activity
                            Intent cropIntent = new Intent("com.android.camera.action.CROP");

                            cropIntent.setDataAndType(selectedImage, "image/*");
                            cropIntent.putExtra("output", cropURI);
                            // set crop properties
                            cropIntent.putExtra("crop", "true");
                            // indicate aspect of desired crop
                            cropIntent.putExtra("aspectX", 16);
                            cropIntent.putExtra("aspectY", 9);
                            // indicate output X and Y
                            cropIntent.putExtra("outputX", 1024);
                            cropIntent.putExtra("outputY", 578);
                            // retrieve data on return
                            cropIntent.putExtra("return-data", false);
                            // start the activity - we handle returning in onActivityResult
                            startActivityForResult(cropIntent, RESULT_CROP);
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            //display an error message
                            String errorMessage = "This camera app doesn't support the crop action.";
                            // Without a crop app, the toast is shown and the uncropped path is
                            // sent instead, so Unity still gets a result.
                            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                            toast.show();

                            UnityPlayer.UnitySendMessage("MobileKit", "OnImagePickerDone", selectedImagePath);
                            return;
                        }
                    }
                    else
                    {
                        UnityPlayer.UnitySendMessage("MobileKit", "OnImagePickerDone", selectedImagePath);
                    }
                    break;
                case RESULT_CROP:
                    if (resultCode == Activity.RESULT_OK) {
                        // Reports cropPath, the file the crop app was told to write.
                        UnityPlayer.UnitySendMessage("MobileKit", "OnImagePickerDone", cropPath);
                   }
            }
    }

    /**
     * Same chooser flow as SDKProxy.Share, started from this activity.
     */
    public void Share(String text, String action, String path)
    {
        try
        {
            List<Intent> shareIntents = new ArrayList<Intent>();

            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("image/jpeg");
            whatsappIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, text);

            whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, action);

             whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

            shareIntents.add(whatsappIntent);

            Intent openInChooser = Intent.createChooser(shareIntents.remove(0), text);

            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[] {}));
            startActivity(openInChooser);
        }
        catch (Exception e)
        {
            Log.v("VM", "Exception while sending image, " + e.getMessage());
        }
    }

    /**
     * Resolves a URI to a file path through the MediaStore DATA column of the first row. If the
     * provider returns no cursor, no row or no DATA column, the URI's own path is used.
     */
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : uri.getPath();
            // The cursor is closed before the resolved or fallback path is returned.
            cursor.close();
            return path;
        }
    }


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        Log.d("UnityPlayerActivity", "onCreate");
        // requestWindowFeature has to run before any content is set, so it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        CrashReportHandler.attach(this);

        // RGBX_8888 gives the window an opaque format with 8 bits per colour channel.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new MyUnityPlayer(this);
        setContentView(mUnityPlayer);

        // SDKManager.init runs first, then SDKProxy.INIT creates the video and interstitial ads
        // through SDKManager and installs their listeners.
        SDKManager.init(this);
        SDKProxy.INIT(this);

        // Focus goes to the player view so that key input reaches it.
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d("UnityPlayerActivity", "onStart");
        SDKManager.onStart(this);
    }


    @Override
    protected void onStop()
    {
        Log.d("UnityPlayerActivity", "onStop");
        // The SDK is stopped before super.onStop, the reverse of onStart, where it starts after
        // super.onStart.
        SDKManager.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        Log.d("UnityPlayerActivity", "onDestroy");
        // Ads created by SDKProxy.INIT are destroyed before the SDK's own onDestroy, and then the
        // metrics started in the application's onCreate are stopped.
        SDKManager.destroyVideoAd();
        SDKManager.destroyInterstitialAd();
        SDKManager.onDestroy(this);
        ExternalAnalyticsManager.stopAllMetrics(this);
        // The check covers an activity whose onCreate ended before the player was built.
        if (mUnityPlayer != null)
            mUnityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        Log.d("UnityPlayerActivity", "onPause");
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        Log.d("UnityPlayerActivity", "onResume");
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("UnityPlayerActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        Log.d("UnityPlayerActivity", "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event) { return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event); }
    /**
     * Key, touch and generic motion events that reach the activity are handed to the player, and
     * its return value reports whether they were consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)         { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)       { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)              { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)      { return mUnityPlayer.injectEvent(event); }
}
