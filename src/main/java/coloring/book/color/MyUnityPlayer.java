/*
 * Subclass of UnityPlayer that adds nothing; its constructor just hands the context to
 * UnityPlayer.
 */
package coloring.book.color;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The Unity player that UnityPlayerActivity shows as its content.
 */
public class MyUnityPlayer extends UnityPlayer
{
    public MyUnityPlayer(Context context)
    {
        super(context);
    }
}
