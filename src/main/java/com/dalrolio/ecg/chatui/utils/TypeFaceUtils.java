/*
 * Applies fonts loaded from the app's assets to a TextView, or swaps Typeface's SANS_SERIF field
 * by reflection so that later lookups of that field get an asset font. The three per-view setters
 * each read their font file again from the application context's assets on every call. They print
 * any failure and swallow it, so the view keeps its current font.
 */
package com.dalrolio.ecg.chatui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 字体配置
 */
public class TypeFaceUtils {

    /**
     * The font path is relative to the assets folder. If the file is missing, createFromAsset
     * throws, and the catch below leaves the view unchanged.
     */
    public static void setDroidScansFallbackBdTypeface(TextView textView) {
        try {
            Typeface mTypeFace = Typeface.createFromAsset(ContextUtil.getAppContext().getAssets(), "fonts/DroidSansFallbackBd.ttf");
            textView.setTypeface(mTypeFace);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setARIALNTypeface(TextView textView){
    	try {
			Typeface mTypeFace = Typeface.createFromAsset(ContextUtil.getAppContext().getAssets(),"fonts/ARIALN.TTF");
			textView.setTypeface(mTypeFace);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static void setARIALTypeface(TextView textView){
    	try {
			Typeface mTypeFace = Typeface.createFromAsset(ContextUtil.getAppContext().getAssets(),"fonts/ARIAL.TTF");
			textView.setTypeface(mTypeFace);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    /**
     * 替换系统默认字体
     */
    public static void replaceSystemDefaultFont(Context context, String asset) {
        // createFromAsset runs outside any try block, so a bad asset path throws to the caller
        // before the reflective write is attempted.
        replaceTypefaceField("SANS_SERIF", Typeface.createFromAsset(context.getAssets(), asset));
    }

    private static void replaceTypefaceField(String fieldName, Object value) {
        try {
            // The null target passed to set works because the field is a static member of
            // Typeface. setAccessible lifts Java access checks first, and a wrong field name or a
            // refused write is only printed.
            Field defaultField = Typeface.class.getDeclaredField(fieldName);
            defaultField.setAccessible(true);
            defaultField.set(null, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
