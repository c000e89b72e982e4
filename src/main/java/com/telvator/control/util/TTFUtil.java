/*
 * Loads the app's font assets and publishes them through three static Typeface fields that other
 * code reads directly. Either init overload only builds a throwaway instance. Its constructor
 * resolves each TTFEnum value through getTypeface and stores the result; the instance's own caches
 * are then dropped.
 */
package com.telvator.control.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;

import com.telvator.model.enums.TTFEnum;

/**
 * @brief 字体工具类，在应用初始化时进行调用
 */
public class TTFUtil {

    /**
     * Null until one of the init methods runs; each later init call loads the fonts again into a
     * new instance and replaces all three.
     */
    public static Typeface tf_1st;
    public static Typeface tf_2nd;
    public static Typeface tf_3rd;

    private Typeface font2nd;

    private Typeface font3rd;

    public TTFUtil(AssetManager mgr) {
        tf_1st = getTypeface(TTFEnum.FIRST, mgr);
        tf_2nd = getTypeface(TTFEnum.SECOND, mgr);
        tf_3rd = getTypeface(TTFEnum.THIRD, mgr);
    }

    /**
     * @brief 在主Activity中直接传统Context初始化字体工具
     * @param context application中需要调用此初始化
     */
    public static void init(Context context) {
        new TTFUtil(context.getAssets());
    }

    /**
     * @brief 在第二Activity中传入view后，自动创建字体工具
     * @param view 为当前activity的DecorView或者其他View
     */
    public static void init(View view) {
        new TTFUtil(view.getResources().getAssets());
    }


    private Typeface getTypeface(TTFEnum font, AssetManager mgr) {
        Typeface typeface = null;
        switch (font) {
            case FIRST:
                typeface = getFont2nd(mgr);
                break;
            case SECOND:
                typeface = getFont2nd(mgr);
                break;
            case THIRD:
                typeface = getFont3rd(mgr);
                break;
        }
        return typeface;
    }

    /**
     * 获取2级字体
     */
    private Typeface getFont2nd(AssetManager mgr) {
        // Lazy per-instance cache: the first call reads the asset file, and later calls on the
        // same instance return that same object, so one construction reads each file at most once.
        if (font2nd == null)
            font2nd = Typeface.createFromAsset(mgr,
                    "fonts/FangzhengXianheiJianti.ttf");
        return font2nd;
    }

    /**
     * 获取3级字体
     */
    private Typeface getFont3rd(AssetManager mgr) {
        if (font3rd == null)
            font3rd = Typeface.createFromAsset(mgr, "fonts/times.ttf");
        return font3rd;
    }
}
