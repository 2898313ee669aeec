package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.annotation.Skinable;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;

/**
 * Replacement for skin-support's SkinCompatManager: only the members this project calls. It keeps
 * the loader strategies and view inflaters it is given, loads a skin off the main thread, then has
 * every skinnable view (and, when enabled, the status bar and window background) apply it.
 */
public class SkinCompatManager {

    private static final String TAG = "SkinCompatManager";

    /** Loads a skin package; the strategy is chosen by its type in loadSkin. */
    public interface SkinLoaderStrategy {
        /**
         * Runs off the main thread. Installs the skin into SkinCompatResources and returns the skin
         * name, or returns null when there is no skin to load.
         */
        String loadSkinInBackground(Context context, String skinName);

        int getType();
    }

    /** Creates the skinnable view for a layout tag, or returns null for a tag it does not know. */
    public interface SkinViewInflater {
        View createView(Context context, String name, AttributeSet attrs);
    }

    private static SkinCompatManager sInstance;

    private final Application mApplication;
    private final SparseArray<SkinLoaderStrategy> mStrategies = new SparseArray<>();
    private final List<SkinViewInflater> mInflaters = new CopyOnWriteArrayList<>();
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    private final ExecutorService mLoadExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Each is on until the caller turns it off. */
    private volatile boolean mSkinStatusBarColorEnable = true;
    private volatile boolean mSkinWindowBackgroundEnable = true;
    private volatile boolean mSkinAllActivityEnable = true;

    /** Asked first for every tag the activity's inflater meets; null hands the tag on. */
    private final LayoutInflater.Factory2 mFactory = new LayoutInflater.Factory2() {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return onCreateView(name, context, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            for (SkinViewInflater inflater : mInflaters) {
                View view = inflater.createView(context, name, attrs);
                if (view != null) {
                    return view;
                }
            }
            return null;
        }
    };

    /**
     * Sets the manager up on the application (once; later calls return the same manager). Activities
     * created from then on get the skin inflaters when they are skinnable.
     */
    public static synchronized SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            sInstance = new SkinCompatManager(application);
        }
        return sInstance;
    }

    private SkinCompatManager(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (isSkinnable(activity)) {
                    installFactory(activity);
                    synchronized (mActivities) {
                        mActivities.add(new WeakReference<>(activity));
                    }
                    applyWindowSkin(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (mActivities) {
                    for (Iterator<WeakReference<Activity>> it = mActivities.iterator(); it.hasNext(); ) {
                        Activity tracked = it.next().get();
                        if (tracked == null || tracked == activity) {
                            it.remove();
                        }
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Registers a loader under its type, replacing one registered before with the same type. */
    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        mStrategies.put(strategy.getType(), strategy);
        return this;
    }

    /** Adds an inflater once per class; inflaters are asked in the order they were added. */
    public SkinCompatManager addInflater(SkinViewInflater inflater) {
        for (SkinViewInflater added : mInflaters) {
            if (added.getClass() == inflater.getClass()) {
                return this;
            }
        }
        mInflaters.add(inflater);
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mSkinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mSkinWindowBackgroundEnable = enable;
        return this;
    }

    /** When false, only activities marked @Skinable follow the skin. */
    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        mSkinAllActivityEnable = enable;
        return this;
    }

    /**
     * Loads the skin with the strategy of the given type on a background thread (one load at a
     * time, in call order). When it yields no skin, the app's own resources are used again. The
     * views are then re-skinned on the main thread.
     */
    public void loadSkin(final String skinName, int strategy) {
        final SkinLoaderStrategy loader = mStrategies.get(strategy);
        if (loader == null) {
            Log.w(TAG, "loadSkin: no strategy of type " + strategy);
            return;
        }
        mLoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String loaded = null;
                try {
                    loaded = loader.loadSkinInBackground(mApplication, skinName);
                } catch (RuntimeException e) {
                    Log.w(TAG, "loadSkin " + skinName + " failed", e);
                }
                if (loaded == null) {
                    SkinCompatResources.setSkin(null, null);
                }
                Log.d(TAG, "loadSkin " + skinName + ": " + (loaded == null ? "app resources" : "skin loaded"));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        applySkin();
                    }
                });
            }
        });
    }

    private void applySkin() {
        SkinCompatHelper.applySkinToAll();
        List<Activity> activities = new ArrayList<>();
        synchronized (mActivities) {
            for (WeakReference<Activity> ref : mActivities) {
                Activity activity = ref.get();
                if (activity != null) {
                    activities.add(activity);
                }
            }
        }
        for (Activity activity : activities) {
            applyWindowSkin(activity);
        }
    }

    private boolean isSkinnable(Activity activity) {
        return mSkinAllActivityEnable || activity.getClass().isAnnotationPresent(Skinable.class);
    }

    private void installFactory(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        try {
            if (inflater.getFactory() != null) {
                // AppCompat has set its factory already and LayoutInflater takes one call only, so
                // the flag is cleared: ours is then merged in front of it and asked first.
                Field factorySet = LayoutInflater.class.getDeclaredField("mFactorySet");
                factorySet.setAccessible(true);
                factorySet.setBoolean(inflater, false);
            }
            inflater.setFactory2(mFactory);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "skin inflaters not installed in " + activity.getClass().getName(), e);
        }
    }

    private void applyWindowSkin(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (mSkinStatusBarColorEnable) {
            int attr = activity.getResources().getIdentifier("colorPrimaryDark", "attr", activity.getPackageName());
            int colorId = attr == 0 ? 0 : themeResource(activity, attr);
            if (colorId != 0) {
                window.setStatusBarColor(SkinCompatResources.getColor(activity, colorId));
            }
        }
        if (mSkinWindowBackgroundEnable) {
            int drawableId = themeResource(activity, android.R.attr.windowBackground);
            if (drawableId != 0) {
                window.setBackgroundDrawable(SkinCompatResources.getDrawable(activity, drawableId));
            }
        }
    }

    /** The resource a theme attribute points at, or 0 when it holds a plain value. */
    private static int themeResource(Activity activity, int attr) {
        TypedValue value = new TypedValue();
        if (!activity.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId;
    }
}
