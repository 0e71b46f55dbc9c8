/*
 * Static helpers shared across the app for views, files, threads, random numbers and small
 * geometry. View geometry reads a size from an explicit positive layout param and falls back to
 * the measured size. It then places views by their centre, as a segment between two points, or in
 * a grid. Work is handed to the UI thread, a main-thread handler, a view's queue or a new named
 * thread, each time wrapped in a SafeTask, and failures while posting go through logException,
 * which filters the stack trace before logError writes it. File helpers resolve names against
 * appDir, and the random helpers share one seeded Random, so the same sequence of calls gives the
 * same results.
 */
package app.fireworks;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BaseInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.actions.ViewTask;

import com.google.android.material.snackbar.Snackbar;
import com.torletor.fireworksshooter.ActivityTestingGalaxyShooter;
import com.torletor.fireworksshooter.MainActivity;
import com.torletor.fireworksshooter.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import app.evvaria.ActionRunnable;
import androidx.appcompat.app.AppCompatActivity;

public final class ViewUtils {
    /**
     * Seeded with a fixed value, so the numbers drawn by randomIntBetween, randomChoice and
     * randomFloatBetween repeat from run to run unless the generator is replaced or reseeded.
     */
    public static Random random = new Random(22);
    public static int randomSeed = 1;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * -1 marks "not read yet"; getScreenWidth and getScreenHeight fill these on first use and keep
     * the value afterwards.
     */
    public static float screenWidth = -1;
    public static float screenHeight = -1;
    /**
     * Must be set before resolvePath, readFile, appendToFile or fileExists run, since each builds
     * its path from it.
     */
    public static File appDir;

    public static void shareApp(AppCompatActivity activity) {
        try {
            final String appName = activity.getPackageName();
            Intent sharingIntent = new Intent();
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" + appName);
            sharingIntent.setType("text/plain");
            // A null chooser title leaves the system's default title; any exception while starting
            // the chooser is printed and swallowed.
            activity.startActivity(Intent.createChooser(sharingIntent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendFeedbackEmail(AppCompatActivity activity) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            // Only a missing mail app is caught and reported with a snackbar; other exceptions
            // reach the caller.
            Uri data = Uri.parse("mailto:support@contact.example?subject=" + "Contact Us - " + activity.getString(R.string.app_name) + "&body=" + "Write down any question, idea or feedback you have...\n\n");
            emailIntent.setData(data);
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            ViewUtils.showSnackbar(activity, "There is no email App installed.");
        }
    }

    public static Thread startNamedThread(String threadName, Action task) {
        Thread thread = new Thread(new SafeTask(0, task));
        thread.setName(threadName);
        // The thread is already running when it is returned, so the caller gets a handle for
        // joining or naming checks, not for starting it.
        thread.start();
        return thread;
    }

    public static Bitmap drawableToBitmap(Activity activity, int drawableId) {
        Drawable drawable = activity.getDrawable(drawableId);
        if (drawable == null) {
            return null;
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        // A second copy is fetched only to see whether it is a BitmapDrawable; if so, its bitmap's
        // pixel size replaces the intrinsic size, which otherwise decides the output size.
        Drawable d = activity.getDrawable(drawableId);
        Bitmap bitmap = null;
        if (d != null && d instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
            bitmap = bitmapDrawable.getBitmap();
        }

        if (bitmap != null) {
            intrinsicWidth = bitmap.getWidth();
            intrinsicHeight = bitmap.getHeight();
        }

        // A drawable with no intrinsic size reports -1, and createBitmap throws for a width or
        // height that is not positive.
        Bitmap outputBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return outputBitmap;
    }

    /**
     * The tag is cast to String, so a tag of any other type throws ClassCastException.
     */
    public static String getTagText(View view) {
        return view.getTag() == null ? "" : (String) view.getTag();
    }

    public static ArrayList createGrid(ViewGroup parentView, int columns, int rows) {
        ArrayList<View> cells = new ArrayList();
        final float totalWidth = ViewUtils.getViewWidth(parentView);
        final float totalHeight = ViewUtils.getViewHeight(parentView);
        // Cells keep a height-to-width ratio of 1.2 and shrink on whichever side is tighter: for a
        // 600x800 parent with 3 columns and 4 rows, cells start at 200x200, 200 is not above 240,
        // so width becomes 166.67; horizontal spacing is (600 - 500) / 4 = 25 and vertical spacing
        // (800 - 800) / 4 = 0.
        float cellWidth = totalWidth / columns;
        float cellHeight = totalHeight / rows;
        float cellRatio = 1.2f;
        final float ratio = 0;
        // calculate the optimal width and height of the cells
        if (cellHeight > cellWidth * cellRatio) {
            cellHeight = cellWidth * cellRatio;
        } else {
            cellWidth = cellHeight / cellRatio;
        }

        // calculate the horizontal and vertical spacing between cells
        final float horizontalSpacing = (totalWidth - (columns * cellWidth)) / (columns + 1);
        // Because ratio is 0 the divisor is just rows, so each row is followed by one gap and
        // there is none above the first row, which starts at y 0; columns instead get a gap on
        // both outer sides.
        final float verticalSpacing = (totalHeight - (rows * cellHeight)) / (ratio + rows);

        float posY = 0;
        for (int i = 0; i < rows; i++) {
            float posX = horizontalSpacing;
            for (int j = 0; j < columns; j++) {
                ConstraintLayout cell = new ConstraintLayout(parentView.getContext());
                ViewUtils.addViewWithId(parentView, cell);
                setBounds(cell, posX, posY, cellWidth, cellHeight);
                setBackgroundColorRes(cell, R.color.blue);
                cells.add(cell);
                posX += cellWidth + horizontalSpacing;
            }
            posY += cellHeight + verticalSpacing;
        }
        return cells;
    }

    /**
     * Detaches the whole subtree depth first, children before their parent, and ignores a view
     * that is not attached.
     */
    public static void removeFromParent(View view) {

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Each recursive call removes child 0 from this group, so the loop always reads index
            // 0 and ends when the group is empty.
            while (viewGroup.getChildCount() > 0) {
                removeFromParent(viewGroup.getChildAt(0));
            }
        }
        if (view.getParent() == null) {
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * SafeTask wraps the action before posting; an exception from posting itself is logged, not
     * rethrown.
     */
    public static void runOnUiThread(Activity activity, Action task) {
        try {
            activity.runOnUiThread(new SafeTask(1, task));
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Height comes from getViewHeight, so an explicit layout height wins over the measured one.
     */
    public static void setCenterPosition(View view, float cx, float cy) {
        ViewUtils.centerHorizontally(view, cx);
        view.setY(cy - (getViewHeight(view) * 0.5f));
    }

    /**
     * Writes into the given vector instead of allocating; the centre is in the parent's
     * coordinates, unlike getCenterPoint, which is absolute.
     */
    public static void storeCenter(View view, Vector2 vector2) {
        float cx = getCenterX(view);
        float cy = getCenterY(view);
        vector2.x = cx;
        vector2.y = cy;
    }

    public static void setVisible(View view, boolean visible) {

        if (visible) {
            showView(view);
        } else {
            makeInvisible(view);
        }
    }

    /**
     * Makes the view span the segment: width becomes its length, it is centred on the midpoint and
     * then rotated about its centre, its default pivot. For (0,0) to (30,40) the width is 50, the
     * centre (15,20) and the angle about 53.13 degrees; the height stays the view's current
     * height.
     */
    public static void positionLine(View lineView, float startX, float startY, float endX, float endY) {
        lineView.setRotation(0);
        final float viewHeight = getViewHeight(lineView);
        final float cx = (startX + endX) * 0.5f;
        final float cy = (startY + endY) * 0.5f;
        setCenterBounds(lineView, cx, cy, distance(startX, startY, endX, endY), viewHeight);
        lineView.setRotation(angleBetween(startX, startY, endX, endY));
    }

    /**
     * Added without a generated id, unlike createImageView; placement follows the same midpoint,
     * length and angle steps as positionLine.
     */
    public static ImageView createTriangle(ViewGroup parent, float viewHeight, float startX, float startY, float endX, float endY) {
        ImageView triangleView = new ImageView(parent.getContext());
        parent.addView(triangleView);
        triangleView.setBackgroundResource(R.drawable.vec_triangle);
        final float cx = (startX + endX) * 0.5f;
        final float cy = (startY + endY) * 0.5f;
        setCenterBounds(triangleView, cx, cy, distance(startX, startY, endX, endY), viewHeight);
        triangleView.setRotation(angleBetween(startX, startY, endX, endY));
        return triangleView;
    }

    /**
     * getX includes translation, so the centre follows animated moves; the result is relative to
     * the parent.
     */
    public static float getCenterX(View view) {
        final float x = view.getX();
        return x + getViewWidth(view) * 0.5f;
    }

    public static float getCenterY(View view) {
        final float y = view.getY();
        return y + getViewHeight(view) * 0.5f;
    }

    /**
     * The name is joined to appDir with a single slash, so a name starting with a slash gives a
     * doubled separator.
     */
    public static String resolvePath(String path) {
        return appDir.getAbsolutePath() + ("/") + path;
    }

    /**
     * Absolute centre relative to the activity's content root, found through getAbsoluteOffset
     * with no root, which casts the view's context to Activity.
     */
    public static Vector2 getCenterPoint(View view) {
        Vector2 point = new Vector2();
        final float basePosX = ViewUtils.getAbsoluteOffset(view, true, null);
        final float absCenterX = basePosX + ViewUtils.getViewWidth(view) / 2.0f;
        final float basePosY = ViewUtils.getAbsoluteOffset(view, false, null);
        final float absCenterY = basePosY + ViewUtils.getViewHeight(view) / 2.0f;
        point.x = absCenterX;
        point.y = absCenterY;
        return point;
    }

    public static ImageView createImageView(ViewGroup parent) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewUtils.addViewWithId(parent, imageView);
        return imageView;
    }

    /**
     * The view must already have layout params; fractional sizes are truncated toward zero.
     */
    public static void setSize(View view, float width, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Animates the named float property, such as alpha, to the value over one second, starting
     * from its current value.
     */
    public static void animateProperty(View view, String property, float value) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, property, value);
        animation.setDuration(1000);
        animation.start();
    }

    /**
     * Returns the root view set as content, the first child of the android content frame.
     */
    public static ViewGroup getContentView(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The id is generated before adding so every child gets a unique id that constraint-based
     * layouts can reference.
     */
    public static void addViewWithId(ViewGroup parent, View child) {
        child.setId(View.generateViewId());
        parent.addView(child);
    }

    public static void setBounds(View view, float x, float y, float width, float height) {
        view.setX(x);
        view.setY(y);
        // Width and height are truncated to int before setSize, so fractional sizes are dropped
        // here too.
        setSize(view, (int) width, (int) height);
    }

    public static void setCenterBounds(View view, float cx, float cy, float width, float height) {
        setBounds(view, cx - 0.5f * width, cy - 0.5f * height, (int) width, (int) height);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Java's remainder keeps the dividend's sign, hence the shift for negatives: -90 becomes 270
     * and 450 becomes 90.
     */
    public static float normalizeAngle(float angle) {
        angle %= 360;
        if (angle < 0) {
            return 360 + angle;
        }
        return angle;
    }

    /**
     * Null gives 0; the view must otherwise have layout params.
     */
    public static int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        // MATCH_PARENT and WRAP_CONTENT are negative and 0 is excluded, so those fall back to the
        // measured width, which is 0 before the first measure pass.
        final int prefWidth = view.getLayoutParams().width;
        if (prefWidth > 0) {
            return prefWidth;
        }
        return view.getMeasuredWidth();
    }

    public static int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        final int prefHeight = view.getLayoutParams().height;
        if (prefHeight > 0) {
            return prefHeight;
        }
        return view.getMeasuredHeight();
    }

    /**
     * Degrees in the range 0 to 360; screen y grows downward, so angles turn clockwise: (0,0) to
     * (0,10) gives 90 and (0,0) to (0,-10) gives -90 shifted to 270.
     */
    public static float angleBetween(float ax, float ay, float bx, float by) {
        final float ang = (float) Math.toDegrees(Math.atan2(by - ay, bx - ax));
        return ang < 0 ? ang + 360 : ang;
    }

    public static View inflateAndAdd(ViewGroup parent, int layout) {
        final Context context = parent.getContext();
        // Inflating with a null root ignores the layout's own root layout params; the parent
        // assigns default params when the view is added.
        View view = LayoutInflater.from(context).inflate(layout, null);
        view.setId(View.generateViewId());
        parent.addView(view);
        return view;
    }

    /**
     * Walks frames from the outermost caller inward, strips the package prefix and skips frames
     * from the platform, the JDK, unknown sources or this formatter.
     */
    public static String formatStackTrace(StackTraceElement[] stackTraceElements) {
        String stackTrace = "";
        for (int i = stackTraceElements.length - 1; i >= 0; i--) {
            String element = stackTraceElements[i].toString();
            final String PREFIX = "com.torletor.slice.";
            element = element.replace(PREFIX, "");
            if (element.contains("StackTrace") || element.contains("Unknown Source") || element.contains("formatStack") || element.contains("android.") || element.contains("java.")) {
                continue;
            }
            // The first remaining frame whose text contains lowercase "log" ends the walk, so it
            // and every frame inside it are left out.
            if (element.contains("log")) {
                break;
            }
            stackTrace += "\n[" + element + ")]";
        }
        return stackTrace;
    }

    /**
     * Returned unstarted; repeat count 0 means the animation runs once.
     */
    public static ObjectAnimator createFloatAnimator(View view, long duration, String property, float toValue, BaseInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, toValue);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setRepeatCount(0);
        return animator;
    }

    public static void setBackgroundColorRes(View view, int id) {
        view.setBackgroundColor(view.getContext().getColor(id));
    }

    /**
     * Resolves the blue colour state list against the view's theme and sets it as the background
     * tint, leaving the background drawable in place.
     */
    public static void setTintFromTheme(View lineView) {
        Context context = lineView.getContext();
        lineView.setBackgroundTintList(context.getResources().getColorStateList(R.color.blue, context.getTheme()));
    }

    /**
     * Returns nr evenly spaced values from 0 to 1 inclusive: 5 gives 0, 0.25, 0.5, 0.75, 1. With
     * nr 1 the single entry is 0f/0f, which is NaN, and nr 0 gives an empty array.
     */
    public static float[] linearSteps(int nr) {
        float[] array = new float[nr];
        for (int i = 0; i < nr; i++) {
            array[i] = (float) i / (float) (nr - 1);
        }
        return array;
    }

    public static void appendToFile(String fileName, String text) {
        try {
            String file = resolvePath(fileName);
            // Opens in append mode, creating the file if it is absent; text is encoded with the
            // platform default charset.
            try (OutputStream fos = new FileOutputStream(file, true)) {
                fos.write(text.getBytes());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * A missing file or any failure yields an empty string, with failures logged, so callers
     * cannot tell those cases from an empty file.
     */
    public static String readFile(String fileName) {
        try {
            if (!(fileExists(fileName))) {
                return "";
            }
            String file = resolvePath(fileName);
            File fil = new File(file);
            try (FileInputStream fin = new FileInputStream(fil)) {
                // The buffer is sized from the file length and the bytes are decoded as UTF-8.
                byte[] bytes = new byte[(int) fil.length()];
                fin.read(bytes);
                return new String(bytes, "UTF-8");
            }
        } catch (Exception e) {
            logException(e);
            return "";
        }
    }

    /**
     * Strict bound: 0.01 itself is not near zero.
     */
    public static boolean isNearZero(float value) {
        return Math.abs(value) < 0.01f;
    }

    /**
     * Expects min no greater than max; otherwise a value below min returns min before max is
     * checked.
     */
    public static float clamp(float x, float min, float max) {
        if (x < min) {
            return min;
        } else if (x > max) {
            return max;
        } else {
            return x;
        }
    }

    /**
     * The action is wrapped in a SafeClickListener; a failure while attaching it is logged.
     */
    public static void setClickAction(View view, Action onClick) {
        try {
            view.setOnClickListener(new SafeClickListener(onClick));
        } catch (Exception e) {
            ViewUtils.logException(e);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, while hideView uses GONE, which frees it; null
     * views are ignored by both.
     */
    public static void makeInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hours appear only when non-zero: 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 5
     * seconds, "01:02:05", while 125 gives "02:05".
     */
    public static String formatDuration(int inSeconds) {
        int hours = inSeconds / 3600;
        int minutes = (inSeconds - hours * 3600) / 60;
        int seconds = inSeconds % 60;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * Skipped entirely in debug mode, so the bars stay visible while debugging.
     */
    public static void hideSystemUi(Activity activity) {
        if (MainActivity.debugMode)
            return;
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // This call replaces all flags set by the one before it; the sticky immersive flag hides
        // both bars, lets a swipe show them briefly and keeps the layout stable underneath.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getResourceId(ActivityTestingGalaxyShooter activity, String type, String name) {
        // getIdentifier returns 0 when no resource matches; type is the resource type, such as
        // "drawable".
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Read once from the system display metrics and cached, so later changes such as rotation are
     * not reflected.
     */
    public static float getScreenHeight() {
        if (screenHeight == -1) {
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static float getScreenWidth() {
        if (screenWidth == -1) {
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /**
     * Checks the name relative to appDir, the same way readFile resolves it.
     */
    public static boolean fileExists(String fileName) {
        String path = resolvePath(fileName);
        File file = new File(path);
        return file.exists();
    }

    public static void runDelayed(int delayMillis, Action task) {
        try {
            // Runs on the main thread after delayMillis milliseconds.
            new Handler(Looper.getMainLooper()).postDelayed(new SafeTask(0, task), delayMillis);
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void runAfterDelay(int delay, Action task) {
        // A background thread repeats every delay ms and posts each run to the main thread, so the
        // loop never blocks it; the first run still comes after delay.
        startNamedThread("RunAfterDelay", new ActionRunnable(delay, 2, (Action) () -> runDelayed(delay, task)));
    }

    /**
     * The action runs on the UI thread from the view's message queue; an exception from posting is
     * logged.
     */
    public static void postToView(View view, Action task) {
        try {
            view.post(new SafeTask(1, task));
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void postToDecorView(Activity activity, Action task) {
        postToView(activity.getWindow().getDecorView(), task);
    }

    /**
     * The logged text is the exception's string followed by its filtered stack trace.
     */
    public static void logException(Exception e) {
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        String stackTrace = formatStackTrace(stackTraceElements);
        logError(e.toString() + stackTrace);
        
    }

    /**
     * Always logs to Logcat; when the "Log" preference is on, the message is also handed to a
     * ViewTask on a new thread named WriteToInternalLog.
     */
    public static void logError(String message){
    Log.e("MyApp", message);
    if(Preferences.getBoolean("Log",false)){
        ViewUtils.startNamedThread("WriteToInternalLog", new ViewTask(13,message));
    }
    }

    public static void setImageResource(ImageView imageView, int id) {
        imageView.setImageDrawable(imageView.getContext().getDrawable(id));
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }


    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = (x2 - x1);
        float dy = (y2 - y1);
        if (dx == 0 && dy == 0)
            return 0;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    public static float pointDistance(Vector2 vector2, Vector2 vector1) {
        return distance(vector2.x, vector2.y, vector1.x, vector1.y);
    }

    /**
     * A single value returns without drawing from random, so it does not advance the seeded
     * sequence; no values make randomIntBetween call nextInt(0), which throws.
     */
    public static int randomChoice(int... a) {
        if (a.length == 1) {
            return a[0];
        }
        return a[randomIntBetween(0, a.length - 1)];
    }

    /**
     * Both bounds are inclusive: (3, 5) draws nextInt(3), giving 0 to 2, so the result is 3 to 5;
     * b below a throws.
     */
    public static int randomIntBetween(int a, int b) {
        return (a + random.nextInt(b - a + 1));
    }

    /**
     * Restarts the seeded counter randomSeed at its start value; callers then reseed random too.
     */
    public static void init() {
        randomSeed = 1;
    }

    /**
     * Uniform in [0, 1).
     */
    public static float randomFraction() {
        return random.nextFloat();
    }

    public static float randomFloatBetween(float a, float b) {
        // Equal bounds return a without drawing, so the sequence does not advance; otherwise the
        // result lies from a up to but not including b.
        return a == b ? a : (a + randomFraction() * (b - a));
    }

    /**
     * A rotation on either node sends the pair to the polygon checks on their box corners.
     */
    public static boolean intersects(SceneNode a, SceneNode b) {
        // unrotated nodes can use a plain rectangle test
        if (a.rotation == 0 && b.rotation == 0) {
            return a.bounds.intersect(b.bounds);
        }
        final BoundingBox boxA = a.bounds;
        final BoundingBox boxB = b.bounds;
         
        // The corner arrays are shared static buffers overwritten on every call; they hold
        // references to the box corners, not copies.
        Vector2[] vectors = PolygonUtils.bufferA;   
        vectors[0] = boxA.bottomLeft;
        vectors[1] = boxA.bottomRight;
        vectors[2] = boxA.topRight;
        vectors[3] = boxA.topLeft;
        vectors = PolygonUtils.bufferB;
        vectors[0] = boxB.bottomLeft;
        vectors[1] = boxB.bottomRight;
        vectors[2] = boxB.topRight;
        vectors[3] = boxB.topLeft;
       
        // the boxes intersect only if neither check succeeds in either direction
        return !PolygonUtils.isSeparated(PolygonUtils.bufferA, PolygonUtils.bufferB)
                ? !PolygonUtils.isSeparated(PolygonUtils.bufferB, PolygonUtils.bufferA)
                : false;
       
    }

    public static void centerHorizontally(View view, float cx) {
        view.setX(cx - getViewWidth(view) * 0.5f);
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator in every locale: 3.14159 gives "3.14".
     */
    public static String formatTwoDecimals(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Without a root, the activity's content root is the stop point. Its own X or Y is also added,
     * so for a view at x 10 inside a group at x 50 inside a root at x 0 the result is 60.
     */
    public static float getAbsoluteOffset(View view, boolean horizontal, ConstraintLayout root) {
        ViewGroup stopAt = root;
        ArrayList<View> parents = new ArrayList<>();
        if (root == null) {
            stopAt = getContentView((Activity) view.getContext());
        }
        // collect the ancestors up to and including the root layout
        for (View parent = (View) view.getParent(); parent != null; parent = (View) parent.getParent()) {
            parents.add(parent);
            if (parent == stopAt) {
                break;
            }
        }
        // Each term includes translation, so animated offsets of the view and its ancestors are
        // counted.
        float offset = horizontal ? view.getX() : view.getY();
        for (View parent : parents) {
            offset += horizontal ? parent.getX() : parent.getY();
        }
        return offset;
    }

    /**
     * Shows a short snackbar as a centred box near the top, over the activity's content view.
     */
    public static void showSnackbar(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        // show the message near the top of the screen as a centered box
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);
        // Positions are in pixels from cached screen size: on a 1080x2400 screen the box sits at y
        // 720, is 864 wide and starts at x 88.
        snackbarView.setY(getScreenHeight() * 0.3f);
        setWidth(snackbarView, (int) (getScreenWidth() * 0.8f));
        snackbarView.setX(getScreenWidth() * 0.1f - 20);
        snackbarView.setBackgroundResource(R.drawable.rounded_corner_for_prompt_msg);
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setMaxLines(20);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(textView.getContext().getColor(R.color.gray_dark3));
        snackbar.show();
    }

}
