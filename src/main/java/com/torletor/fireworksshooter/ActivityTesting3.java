/*
 * Activity that inflates its layout and hands all further set-up to a ViewTask in DEFAULT_MODE,
 * posted to the decor view. onCreate assigns none of the public fields. They keep their initial
 * values (null views, a fresh ballCenter, null paint, isReady false) until other code sets them.
 */
package com.torletor.fireworksshooter;

import app.actions.ViewTask;
import androidx.appcompat.app.AppCompatActivity;
import app.fireworks.ShapeBody;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import com.torletor.fireworksshooter.Share.ShareRegistry;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ActivityTesting3 extends AppCompatActivity
{
    /**
     * Passed as the ViewTask mode in onCreate.
     */
    public static final int DEFAULT_MODE = 0;

    public ConstraintLayout rootLayout;
    public ImageView bannerImage;
    public ImageView handleImage;
    public ImageView ballImage;

    public ShareRegistry registry;

    public ShapeBody ballBody;

    public Vector2 ballCenter = new Vector2();
    public Paint paint = null;

    public boolean isReady = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing3);

        // The task reads the views' sizes and centres, so it runs once the decor view is laid out.
        ViewUtils.postToDecorView(this,new ViewTask(DEFAULT_MODE,this));
    }

}
