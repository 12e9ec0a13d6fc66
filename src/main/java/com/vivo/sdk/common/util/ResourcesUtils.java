/*
 * Resolves resource IDs by name at runtime instead of through compiled R constants. The typed
 * helpers each pass a fixed type name to getIdentifier on the application from SDKUtils.getApp(),
 * while getDrawableId and getId use a context the caller passes in. The styleable helpers use
 * reflection on the generated R$styleable class of the context's package. getIdentifier returns 0
 * for a name it cannot find, and 0 is never a valid resource ID.
 */
package com.vivo.sdk.common.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourcesUtils {
    public static int stringId(String name) {
        return getResourcesIdByName(name, "string");
    }

    public static int layoutId(String name) {
        return getResourcesIdByName(name, "layout");
    }

    public static int viewId(String name) {
        return getResourcesIdByName(name, "id");
    }

    public static int styleId(String name) {
        return getResourcesIdByName(name, "style");
    }

    public static int animId(String name) {
        return getResourcesIdByName(name, "anim");
    }

    public static int colorId(String name) {
        return getResourcesIdByName(name, "color");
    }

    public static int drawableId(String name) {
        return getResourcesIdByName(name, "drawable");
    }

    public static int dimenId(String name) {
        return getResourcesIdByName(name, "dimen");
    }

    public static int arrayId(String name) {
        return getResourcesIdByName(name, "array");
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Searches only the app's own package, so the name must exist in that package's resources. A
     * miss yields 0 rather than an exception, so callers should check for 0 before they inflate or
     * load.
     */
    private static int getResourcesIdByName(String name, String type) {
        return SDKUtils.getApp().getResources().getIdentifier(name, type, SDKUtils.getApp().getPackageName());
    }

    public static int getId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    /**
     * 通过字段名来获取styleable值
     *
     * @param fieldName styleable字段名
     */
    public static int[] getStyleableIntArray(Context context, String fieldName) {

        try {
            // Loads the nested class by its binary name, so the R class must live in the context's
            // package. A missing class, a missing field or a failed cast is caught and returns
            // null; a name such as MyView yields the int[] of attribute ids declared for it.
            Class<?> cls = Class.forName(context.getPackageName() + ".R$styleable");
            Field[] fields = cls.getFields();
            for (Field field : fields) {
                if (field.getName().equals(fieldName)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过R文件中styleable的内部类和属性名字获取属性index值
     *
     * @param styleableName  styleable的声明名
     * @param propertyName   属性名
     */
    public static int getStyleableFieldId(Context context, String styleableName,
                                          String propertyName) {
        Class<?>[] classes;
        String r = context.getPackageName() + ".R";
        // Index fields are named styleable_attribute, so MyView and textColor give
        // MyView_textColor. The value is that attribute's position in the array that
        // getStyleableIntArray returns, and it can be used with TypedArray getters.
        String fieldName = styleableName + "_" + propertyName;
        try {
            classes = Class.forName(r).getClasses();
            for (Class<?> cls : classes) {
                // Finds the styleable class by scanning R's member classes for that simple name,
                // where getStyleableIntArray loads R$styleable directly.
                if (cls.getSimpleName().equals("styleable")) {
                    Field[] fields = cls.getFields();
                    for (Field field : fields) {
                        if (field.getName().equals(fieldName)) {
                            return field.getInt(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Failure also returns 0, which is the same value as the real index of a styleable's first
        // attribute.
        return 0;
    }

}
