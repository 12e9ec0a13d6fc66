/*
 * Looks up Android resource IDs by name at run time, through the application context's resources
 * and package name. Each public helper fixes one resource type string and hands the lookup to a
 * single private method. Callers can then reach resources without compile-time R references.
 */
package com.belreza.h5.game.utils;

import com.belreza.h5.game.ChannelH5Application;

public class ResourcesUtil {

    /**
     * For example, stringId("app_name") returns the same value as R.string.app_name when such a
     * resource exists in the app package.
     */
    public static int stringId(String name) {
        return getResourcesIdByName(name, "string");
    }

    public static int layoutId(String name) {
        return getResourcesIdByName(name, "layout");
    }

    public static int viewId(String name) {
        // Type "id" resolves IDs declared with @+id in layouts or in id resources.
        return getResourcesIdByName(name, "id");
    }

    public static int styleId(String name) {
        return getResourcesIdByName(name, "style");
    }

    public static int animId(String name) {
        return getResourcesIdByName(name, "anim");
    }

    /**
     * 根据资源的名称进行获取资源ID
     *
     * @param name 名称
     * @param type 资源类型的分类名称
     * @return 资源ID
     */
    private static int getResourcesIdByName(String name, String
            type) {
        // 根据名称和类型获得相应的资源id(R文件)。
        // getIdentifier returns 0 when no resource matches, and that 0 is passed back to the
        // caller unchanged.
        return ChannelH5Application.getContext().getResources().getIdentifier(
                name, type,
                ChannelH5Application.getContext().getPackageName());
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

}
