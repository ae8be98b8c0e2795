/*
 * Loads launcher theme assets stored under the app's external "themes" directory, one folder per
 * theme code, and applies them. ThemePreferences holds the current theme code, where 0 means no
 * theme is active. getThemeBean parses the theme folder's JSON into a ThemeBean, and the other
 * methods read that bean to set the wallpaper, the hotseat background, the page indicator colors,
 * the folder backgrounds and the app icons. Icons flow from getThemeIcon to getMatchedBean (with
 * customMatchApp first) to clipThemeIcon; with no theme, or after an error, getIOSIcon maps known
 * packages to bundled mipmaps. initDefaultTheme imports the bundled theme.zip as theme -1 on first
 * launch.
 */
package com.android.launcher3.util;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.Hotseat;
import com.android.launcher3.R;
import com.android.launcher3.gdtbanner.GsonUtil;
import com.android.launcher3.pageindicators.PageIndicator;
import com.android.launcher3.theme.bean.ThemeBean;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Pattern;

public class ThemeUtil {

    /**
     * Extension, without the dot, that getThemeBean uses to pick the description file inside a
     * theme folder.
     */
    public static final String FILE_SUFFIX = "json";

    public static String getThemePath(Context context, String fileName) {
        // Yields "<external files>/themes/<fileName>/" with a trailing slash, so callers can
        // append a relative asset path from the bean directly; for example fileName "5" and asset
        // "icons/a.png" give ".../themes/5/icons/a.png". getExternalFilesDir returns null when
        // shared storage is unavailable, and this line then throws NullPointerException.
        return context.getExternalFilesDir("themes").getAbsolutePath() + "/" + fileName + "/";

    }

    public static Bitmap getThemeIconBitmap(Context context, String fileName, String sourcePath) {
        // Null is returned both when decodeFile cannot read or decode the file and when any
        // exception is swallowed below, so callers cannot tell the two apart.
        Bitmap bitmap=null;
        try {
            String parentFile = getThemePath(context, fileName);
            String filePath = parentFile + sourcePath;
            bitmap = BitmapFactory.decodeFile(filePath);
        }catch (Exception e){
        }
        return bitmap;
    }

    /**
     * 读取themes/fileName/ 目录下的json并解析为ThemeBean
     * @param fileName
     * @return
     */
    public static ThemeBean getThemeBean(Context context, String fileName) {
        ThemeBean themeBean = null;
        try {
            // The bean cached in ThemePreferences under the folder name is tried first, so the
            // JSON is read and parsed only on a cache miss. The cache is written only after a
            // successful parse, so a folder with no usable JSON is rescanned on every call.
            themeBean =  ThemePreferences.getInstance(context).extractData(fileName,ThemeBean.class);
            if(themeBean==null){
                String parentFile = getThemePath(context, fileName);
                File parent = new File(parentFile);
                if (parent.isDirectory()) {
                    String json="";
                    // Only the first file ending in ".json" in listing order is read. listFiles
                    // gives no ordering guarantee, and if it returns null the loop throws and the
                    // catch below yields null.
                    for (File file : parent.listFiles()) {
                        if (file.getName().endsWith("." + FILE_SUFFIX)) {
                            json = ZipUtil.getStringByFile(file);
                            break;
                        }
                    }
                    // An empty or missing JSON leaves themeBean null, and the outer catch turns
                    // any read or parse failure into null as well, so every caller must null-check
                    // the result.
                    if (!TextUtils.isEmpty(json)) {
                        themeBean = GsonUtil.getInstance().fromJson(json, ThemeBean.class);
                        if(themeBean!=null){
                            ThemePreferences.getInstance(context).storeData(fileName,themeBean);
                        }
                        Log.d("Launcher","getThemeBean: "+json);
                    }
                }
            }
        }catch (Exception e){
        }
        return themeBean;
    }

    /**
     * 获取匹配的应用图标配置
     * @param themeBean
     * @param applicationInfo
     * @return
     */
    public static ThemeBean.AppsBean getMatchedBean(ThemeBean themeBean, ApplicationInfo applicationInfo,ComponentName componentName) {
        ThemeBean.AppsBean appsBean = null;
        ThemeBean.AppsBean appsBeanCustom;
        // A null or empty app list returns null, which makes clipThemeIcon fall back to the app's
        // own drawable.
        if (themeBean.getApps() != null && !themeBean.getApps().isEmpty()) {
            // In random mode each call picks an entry uniformly, so the same app can get a
            // different icon on each lookup; with 4 entries, nextInt(4) returns 0 to 3.
            if (themeBean.getRandom() != null && themeBean.getRandom()) {
                Random random = new Random();
                int index = random.nextInt(themeBean.getApps().size());
                appsBean = themeBean.getApps().get(index);
            } else {
                // The class-name match for the contacts package takes priority over both package
                // and keyword matching.
                appsBeanCustom=customMatchApp(themeBean,applicationInfo,componentName);
                if(appsBeanCustom!=null){
                    return appsBeanCustom;
                }
                String appPackageName = applicationInfo.packageName;
                boolean isSysApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                // An exact package-name match ends the loop at once. Keyword substring matching is
                // tried only for system apps and only while nothing has matched, so a later exact
                // match still overrides it. Example: for system app "com.android.camera2", entry A
                // with keyword "camera" is picked first, then entry B listing that package
                // replaces A and breaks.
                for (ThemeBean.AppsBean app : themeBean.getApps()) {
                    if (app.getPackageNamesList().contains(appPackageName)) {
                        appsBean = app;
                        break;
                    } else if (appsBean == null && isSysApp) {
                        for (String key : app.getKeywordsList()) {
                            if (appPackageName.contains(key)) {
                                appsBean = app;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return appsBean;
    }

    private static ThemeBean.AppsBean customMatchApp(ThemeBean themeBean, ApplicationInfo applicationInfo, ComponentName componentName) {
        try {
            String packageName = applicationInfo.packageName;
            String className=componentName.getClassName();
            String keyword = "";
            boolean isSysApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // Non-system apps return null at once, so only a preinstalled contacts package takes
            // this path.
            if(!isSysApp){
                return null;
            }
            // The same package hosts both the contacts and the dialer activities, so the class
            // name decides which keyword the theme entries are tested against.
            if (TextUtils.equals("com.android.contacts", packageName)) {
                if (TextUtils.equals("com.android.contacts.activities.PeopleActivity", className)) {
                    //联系人
                    keyword = "contacts";
                } else if (TextUtils.equals("com.android.contacts.activities.DialtactsActivity", className)) {
                    //拨号
                    keyword = "dialer";
                }
                for(ThemeBean.AppsBean bean:themeBean.getApps()){
                    for(String key:bean.getKeywordsList()){
                        // The test runs the other way from getMatchedBean: the chosen keyword must
                        // contain the theme's key, so the key "dial" matches "dialer". The first
                        // entry with a matching key wins.
                        if(keyword.contains(key)){
                            return bean;
                        }
                    }
                }
            }
        }catch (Exception e){
        }
        return null;
    }

    /**
     * 设置当前主题的壁纸
     * @param context
     */
    public static void switchTheme(Context context) {
        try {
            long theme_index = ThemePreferences.getInstance(context).getCurrentThemeCode();
            // Code 0 means no theme is active, and the current wallpaper is left untouched.
            if (theme_index != 0) {
                //读取theme_index 目录下的json，设置壁纸
                String filePath = getThemePath(context, "" + theme_index);
                ThemeBean themeBean = getThemeBean(context, "" + theme_index);
                // A null bean throws here, and the outer catch leaves the wallpaper as it was.
                String wallpaperPath = filePath + themeBean.getWallpaper();
                Bitmap wallpaperBitmap = BitmapFactory.decodeFile(wallpaperPath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                // Only a decoded bitmap is applied; a failure from setBitmap is logged and
                // swallowed.
                if (null != wallpaperManager && wallpaperBitmap != null) {
                    try {
                        wallpaperManager.setBitmap(wallpaperBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置hotseat背景
     * @param mHotseat
     */
    public static void setHotseatBackground(Hotseat mHotseat) {
        try {
            // isConfig records that a theme is active; only when no theme is active is the default
            // capsule background restored at the end.
            boolean isConfig = false;
            long theme_index = ThemePreferences.getInstance(mHotseat.getLauncher()).getCurrentThemeCode();
            if (theme_index != 0) {
                isConfig = true;
                //读取theme_index 目录下的json，修改hotseat背景
                String filePath = getThemePath(mHotseat.getLauncher(), "" + theme_index);
                ThemeBean themeBean = getThemeBean(mHotseat.getLauncher(), "" + theme_index);
                // A null or false flag gives a transparent background. A true flag first tries the
                // image file, then a valid hex color that tints the capsule drawable. If the image
                // fails and the color is absent or invalid, the background is left as it was.
                if (themeBean.getHotseat_back_showing() != null) {
                    if (themeBean.getHotseat_back_showing()) {
                        Bitmap hotseatBitmap = BitmapFactory.decodeFile(filePath + themeBean.getHotseat_back_image());
                        if (hotseatBitmap != null) {
                            mHotseat.getLayout().setBackground(new BitmapDrawable(mHotseat.getLauncher().getResources(), hotseatBitmap));
                        } else {
                            if (!TextUtils.isEmpty(themeBean.getHotseat_back_color()) && matchesHexColor(themeBean.getHotseat_back_color())) {
                                // The capsule resource is cast to GradientDrawable so that its
                                // fill can take the theme color.
                                GradientDrawable bg_hotseat = (GradientDrawable) mHotseat.getLauncher().getDrawable(R.drawable.hotseat_bg_capsule_1);
                                if (bg_hotseat != null) {
                                    bg_hotseat.setColor(Color.parseColor(themeBean.getHotseat_back_color()));
                                    mHotseat.getLayout().setBackground(bg_hotseat);
                                } else {
                                    mHotseat.getLayout().setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        }
                    } else {
                        mHotseat.getLayout().setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    mHotseat.getLayout().setBackgroundColor(Color.TRANSPARENT);
                }
            }

            if (!isConfig) {
                mHotseat.getLayout().setBackgroundResource(R.drawable.hotseat_bg_capsule_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 颜色是否匹配3、6、8位十六进制色
     * @param color
     * @return
     */
    public static boolean matchesHexColor(String color) {
        // Matches "#" followed by exactly 3, 6 or 8 hex digits, such as "#fff", "#1a2b3c" or
        // "#801a2b3c"; "#12345" fails. A null color throws, which is why callers test
        // TextUtils.isEmpty first.
        String pattern = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})$";
        return Pattern.matches(pattern, color);
    }

    /**
     * 设置圆点指示器颜色
     * @param pageIndicator
     */
    public static void setPageIndicator(PageIndicator pageIndicator) {
        try {
            long theme_index = ThemePreferences.getInstance(pageIndicator.getContext()).getCurrentThemeCode();
            if (theme_index != 0) {
                ThemeBean themeBean = getThemeBean(pageIndicator.getContext(), "" + theme_index);
                // Both colors must be present and valid, or the indicator keeps its current
                // colors. The focused color is passed first and the normal color second.
                if (themeBean != null && !TextUtils.isEmpty(themeBean.getIndicator_focused_color()) && matchesHexColor(themeBean.getIndicator_focused_color()) && !TextUtils.isEmpty(themeBean.getIndicator_normal_color()) && matchesHexColor(themeBean.getIndicator_normal_color())) {
                    pageIndicator.setIndicatorColor(Color.parseColor(themeBean.getIndicator_focused_color()), Color.parseColor(themeBean.getIndicator_normal_color()));
                }
            }
        }catch (Exception e){
                e.printStackTrace();
        }
    }


    /**
     * 获取文件夹背景
     * @param context
     * @return
     */
    public static Bitmap getFolderBg(Context context) {
        try {
            long theme_index = ThemePreferences.getInstance(context).getCurrentThemeCode();
            if (theme_index != 0) {
                ThemeBean themeBean = getThemeBean(context, "" + theme_index);
                // A theme without a folder_border entry yields null, so the caller keeps its own
                // default folder background.
                if (themeBean != null && !TextUtils.isEmpty(themeBean.getFolder_border())) {
                    String filePath = getThemePath(context, "" + theme_index);
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath + themeBean.getFolder_border());
                    // A file that is missing or cannot be decoded also yields null.
                    if (bitmap == null
                            || bitmap.getHeight() <= 0
                            || bitmap.getHeight() <= 0) {
                        return null;
                    }
                    return bitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前主题下的图标，无主题时使用默认资源
     * @param mContext
     * @return
     */
    public static Bitmap getDefaultThemeIcon(Context mContext,int defaultResId,String keywords) {
        // Serves icons that are not tied to an installed app: the caller passes a fallback
        // resource and a keyword to look up in the theme.
        long theme_index = ThemePreferences.getInstance(mContext).getCurrentThemeCode();
        if (theme_index != 0) {
            //设置图标
            String fileName = "" + theme_index;
            ThemeBean themeBean = getThemeBean(mContext,fileName);
            if (themeBean != null) {
                ThemeBean.AppsBean appsBean = null;
                // Unlike getMatchedBean, this tests whether each entry's raw keywords string
                // contains the passed keyword, so an entry with keywords "dialer" matches the
                // keyword "dial". The first entry that matches wins.
                if(!TextUtils.isEmpty(keywords) && themeBean.getApps() != null) {
                    for (ThemeBean.AppsBean app : themeBean.getApps()) {
                        if (!TextUtils.isEmpty(app.getKeywords()) && app.getKeywords().contains(keywords)) {
                            appsBean = app;
                            break;
                        }
                    }
                }
                String filePath = getThemePath(mContext,fileName);
                //设置图标
                Bitmap iconBitmap=null,borderBitmap=null,themeBorderBitmap=null;
                if (appsBean != null) {
                    if (!TextUtils.isEmpty(appsBean.getIcon())) {
                        iconBitmap = BitmapFactory.decodeFile(filePath + appsBean.getIcon());
                    }
                    if (!TextUtils.isEmpty(appsBean.getBorder())) {
                        borderBitmap = BitmapFactory.decodeFile(filePath + appsBean.getBorder());
                    }
                }
                if(!TextUtils.isEmpty(themeBean.getApp_border())){
                    themeBorderBitmap = BitmapFactory.decodeFile(filePath + themeBean.getApp_border());
                }
                // Whether the icon came from the theme is recorded before the fallback below
                // overwrites iconBitmap.
                boolean isThemedIcon = iconBitmap != null;
                if (iconBitmap==null) {
                    iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), defaultResId);
                }
                // Themed and fallback icons alike are scaled to the square size the theme reports,
                // so borders drawn over them line up.
                if (iconBitmap != null && iconBitmap.getHeight() > 0 && iconBitmap.getWidth() > 0) {
                    int size = themeBean.getIconOriginalSize(mContext);
                    //缩放图标
                    iconBitmap = BitmapUtil.scaleBitmap(iconBitmap, size, size, false);
                }
                // Offsets missing from the theme default to 0 and are passed to the border
                // overlay.
                int offsetX = 0;
                if (themeBean.getOffset_x() == null) {
                    offsetX = 0;
                } else {
                    offsetX = themeBean.getOffset_x();
                }
                int offsetY = 0;
                if (themeBean.getOffset_y() == null) {
                    offsetY = 0;
                } else {
                    offsetY = themeBean.getOffset_y();
                }
                if (iconBitmap != null) {
                    // A per-app border takes precedence over the theme-wide border, and the
                    // inverted flag is read from the same bean as the border in use. appsBean
                    // cannot be null here, because borderBitmap is only decoded when appsBean is
                    // set.
                    if (borderBitmap != null && borderBitmap.getWidth() > 0 && borderBitmap.getHeight() > 0) {
                        iconBitmap = BitmapUtil.watermark(iconBitmap, borderBitmap, appsBean.getBorder_inverted(), offsetX, offsetY);
                        return iconBitmap;
                    } else if (themeBorderBitmap != null && themeBorderBitmap.getWidth() > 0 && themeBorderBitmap.getHeight() > 0) {
                        iconBitmap = BitmapUtil.watermark(iconBitmap, themeBorderBitmap, themeBean.getApp_border_inverted(), offsetX, offsetY);
                        return iconBitmap;
                    } else if (isThemedIcon) {
                        // A themed icon without any border is used as it is, scaled.
                        return iconBitmap;
                    }
                }
            }
        }
        // Reached when no theme is active, the bean is missing, or neither a themed icon nor a
        // border bitmap decoded. In every such case the result is the unscaled default resource.
        return BitmapFactory.decodeResource(mContext.getResources(), defaultResId);
    }

    /**
     * 获取主题下的图标
     * @param launcherActivityInfo
     * @return
     */
    public static Drawable getThemeIcon(Context mContext, LauncherActivityInfo launcherActivityInfo, Drawable originalDrawable) {
        String packageName=launcherActivityInfo.getApplicationInfo().packageName;
        // The system-or-user split only changes the debug log text.
        boolean isSysApp = (launcherActivityInfo.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        if(isSysApp) {
            Log.d("Launcher","getThemeIcon:SystemApp: "+packageName+" name:"+launcherActivityInfo.getLabel()+" className:"+launcherActivityInfo.getApplicationInfo().className);
        }else{
            Log.d("Launcher","getThemeIcon:UserApp: "+packageName+" name:"+launcherActivityInfo.getLabel()+" className:"+launcherActivityInfo.getApplicationInfo().className);
        }
        //联系人
        if("联系人".equals(launcherActivityInfo.getLabel())){
            // Prints the activity class for the contacts and dialer labels; these are the class
            // names that customMatchApp compares against.
            System.out.println("--->class:"+launcherActivityInfo.getComponentName().getClassName());
        }else if("拨号".equals(launcherActivityInfo.getLabel())){
            System.out.println("--->class:"+launcherActivityInfo.getComponentName().getClassName());
        }
        // Delegates with the application info and the component, so that customMatchApp can tell
        // apart activities that share one package.
        return getThemeIcon(mContext,launcherActivityInfo.getApplicationInfo(),originalDrawable,launcherActivityInfo.getComponentName());
    }

    /**
     * 获取主题下的图标
     * @param mContext
     * @param applicationInfo
     * @param originalDrawable
     * @return
     */
    public static Drawable getThemeIcon(Context mContext, ApplicationInfo applicationInfo, Drawable originalDrawable,ComponentName componentName) {
        try {
            long theme_index = ThemePreferences.getInstance(mContext).getCurrentThemeCode();
            // With no active theme this skips straight to the package-based icon below.
            if (theme_index != 0) {
                //设置图标
                String fileName = "" + theme_index;
                ThemeBean themeBean = getThemeBean(mContext,fileName);
                String filePath = getThemePath(mContext,fileName);
                if (themeBean != null) {
                    // appsBean may be null, and clipThemeIcon then decorates the app's original
                    // drawable with the theme-wide border.
                    ThemeBean.AppsBean appsBean = getMatchedBean(themeBean,applicationInfo,componentName);
                    //修改图标图片，添加水印
                    return clipThemeIcon(mContext,applicationInfo.packageName,filePath,themeBean,appsBean, originalDrawable);
                }
            }
        } catch (Exception e) {
        }
        // Reached with no theme, with no bean, or after an exception. getIOSIcon returns null for
        // unlisted packages, so callers must handle null.
        return getIOSIcon(mContext,applicationInfo.packageName);
    }

    private static Drawable clipThemeIcon(Context mContext, String packageName, String filePath, ThemeBean themeBean, ThemeBean.AppsBean appsBean, Drawable originalDrawable) {
        Bitmap bitmap = null, borderBitmap = null, themeBorderBitmap = null;
        // The theme-wide border is decoded even when a per-app border exists, since it serves as
        // the fallback below.
        if (!TextUtils.isEmpty(themeBean.getApp_border())) {
            themeBorderBitmap = BitmapFactory.decodeFile(filePath + themeBean.getApp_border());
        }
        if (appsBean != null) {
            if (!TextUtils.isEmpty(appsBean.getIcon())) {
                bitmap = BitmapFactory.decodeFile(filePath + appsBean.getIcon());
            }
            if (!TextUtils.isEmpty(appsBean.getBorder())) {
                borderBitmap = BitmapFactory.decodeFile(filePath + appsBean.getBorder());
            }
        }

        if (bitmap == null || bitmap.getHeight() < 0 || bitmap.getWidth() < 0) {
            // With no themed icon, the app's own drawable is rasterized and scaled to the theme's
            // icon size so that the border fits it.
            bitmap = BitmapUtil.drawableToBitmap(originalDrawable);
            int size = themeBean.getIconOriginalSize(mContext);
            //缩放原始图标
            bitmap = BitmapUtil.scaleBitmap(bitmap, size, size, false);
        }

        if (bitmap != null) {
            int offsetX = 0;
            if (themeBean.getOffset_x() == null) {
                offsetX = 0;
            } else {
                offsetX = themeBean.getOffset_x();
            }
            int offsetY = 0;
            if (themeBean.getOffset_y() == null) {
                offsetY = 0;
            } else {
                offsetY = themeBean.getOffset_y();
            }
            // Same precedence as in getDefaultThemeIcon: per-app border first, then theme border,
            // otherwise the bitmap is left bare. appsBean is not null when borderBitmap is set.
            if (borderBitmap != null && borderBitmap.getWidth() > 0 && borderBitmap.getHeight() > 0) {
                bitmap = BitmapUtil.watermark(bitmap, borderBitmap, appsBean.getBorder_inverted(), offsetX, offsetY);
            } else if (themeBorderBitmap != null && themeBorderBitmap.getWidth() > 0 && themeBorderBitmap.getHeight() > 0) {
                bitmap = BitmapUtil.watermark(bitmap, themeBorderBitmap, themeBean.getApp_border_inverted(), offsetX, offsetY);
            }

            // A final size check guards the result of the overlay; if it fails, null is returned.
            if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                return new BitmapDrawable(mContext.getResources(), bitmap);
            }
        }
        return null;
    }

    /**
     * 获取IOS图标
     * @param mContext
     * @param launcherActivityInfo
     * @param flattenDrawable
     * @return
     */
    public static Drawable getIOSIcon(Context mContext, LauncherActivityInfo launcherActivityInfo, boolean flattenDrawable) {
            String packageName=launcherActivityInfo.getApplicationInfo().packageName;
            // Only the package name is used to choose the icon.
            return getIOSIcon(mContext,packageName);
    }

    /**
     * 获取IOS图标
     * @param mContext
     * @param pkg
     * @return
     */
    public static Drawable getIOSIcon(Context mContext, String pkg) {
        Drawable ret=null;
        try {
            PackageManager manager = mContext.getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch then returns null.
            PackageInfo packageInfo = manager.getPackageInfo(pkg, 0);
            // The first three tests compare exact names whatever the system flag, while every
            // checkSysPkg branch requires a system app. The first matching branch wins, so a
            // system package whose name contains both "camera" and "gallery" gets the camera icon,
            // because that branch comes first.
            if (TextUtils.equals(pkg, "com.sec.android.app.popupcalculator")
                    || TextUtils.equals(pkg, "com.android.calculator2")
                    || TextUtils.equals(pkg, "com.android.calculator")
            ) {
                //系统计算器
                ret = pkgIcon(mContext, R.mipmap.ic_calculator);
            } else if (TextUtils.equals(pkg, "com.google.android.apps.maps")) {
                //地图
                ret = pkgIcon(mContext, R.mipmap.ic_maps);
            } else if (checkSysPkg(packageInfo, "setting", "com.android.settings")) {
                //系统设置
                ret = pkgIcon(mContext, R.mipmap.ic_settings);
            }else if (checkSysPkg(packageInfo, "dialer", "com.google.android.dialer", "com.android.dialer")) {
                //电话
                ret = pkgIcon(mContext, R.mipmap.ic_phone);
            }else if (checkSysPkg(packageInfo, "contact", "com.google.android.contacts", "com.android.contacts")) {
                //联系人
                ret = pkgIcon(mContext, R.mipmap.ic_phone);
            }else if (checkSysPkg(packageInfo, "camera", "com.google.android.GoogleCamera", "com.android.camera2", "com.android.camera")) {
                //相机
                ret = pkgIcon(mContext, R.mipmap.ic_camera);
            }else if (checkSysPkg(packageInfo, "messaging", "com.google.android.apps.messaging", "com.android.messaging", "com.android.mms")) {
                //短信
                ret = pkgIcon(mContext, R.mipmap.ic_messages);
            }else if (checkSysPkg(packageInfo, "browser", "com.android.chrome", "com.browser_llqhz", "com.android.browser")) {
                //浏览器
                ret = pkgIcon(mContext, R.mipmap.ic_safari);
            }else if (checkSysPkg(packageInfo, "weather", "com.google.android.apps.genie.geniewidget")){
                //天气
                ret = pkgIcon(mContext, R.mipmap.ic_weather);
            }else if (checkSysPkg(packageInfo, "photo, gallery", "com.google.android.apps.photos", "com.android.gallery3d")){
                //照片
                ret = pkgIcon(mContext, R.mipmap.ic_photos);
            }else if (checkSysPkg(packageInfo, "calendar", "com.google.android.calendar","com.android.calendar")){
                //日历
                ret = pkgIcon(mContext, R.mipmap.ic_calendar);
            }else if (checkSysPkg(packageInfo, "map", "com.google.android.apps.mapKs")){
                //地图
                ret = pkgIcon(mContext, R.mipmap.ic_maps);
            }else if (checkSysPkg(packageInfo, "market", "com.market.example")){
                //应用市场
                ret = pkgIcon(mContext, R.mipmap.ic_app_store);
            }else if (checkSysPkg(packageInfo, "deskclock, clock", "com.google.android.deskclock","com.android.deskclock")){
                //闹钟
                ret = pkgIcon(mContext, R.mipmap.ic_clock);
            } else if (checkSysPkg(packageInfo, "calculator","com.google.android.calculator","com.android.calculator2")){
                //谷歌计算器
                ret = pkgIcon(mContext, R.mipmap.ic_calculator);
            }
        }catch (Exception e){
        }
        return ret;
    }

    public static Drawable pkgIcon(Context mContext, int resId) {
        // A null theme is passed, so the drawable is resolved without an activity theme; an
        // unknown id throws Resources.NotFoundException.
        return mContext.getResources().getDrawable(resId, null);
    }

    public static boolean checkSysPkg(PackageInfo packageInfo,String keywords,String...pkg) {
        boolean ret = false;
        // Packages without FLAG_SYSTEM always yield false, even when listed in pkg.
        boolean isSysPkg = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        if(isSysPkg) {
            String mPkgName=packageInfo.packageName;
            String[] arrayKeys;
            if(keywords.contains(",")){
                // Keys are split on commas and each one is trimmed, so "photo, gallery" becomes
                // "photo" and "gallery".
                arrayKeys=keywords.trim().split(",");
            }else{
                arrayKeys=new String[]{keywords.trim()};
            }
            for(String key:arrayKeys){
                // Keys match as substrings, so "com.android.camera2" contains "camera" and
                // matches.
                if(mPkgName.contains(key.trim())){
                    ret=true;
                    break;
                }
            }
            if(!ret){
                // The exact-name list is checked only when no key matched; for example
                // "com.android.chrome" does not contain "browser" but is listed, so it matches.
                ret = Arrays.asList(pkg).contains(mPkgName);
            }
        }
        return ret;
    }

    /**
     * 获取展开文件夹背景
     * @param context
     * @return
     */
    public static Bitmap getExpandFolderBg(Context context) {
        try {
            long theme_index = ThemePreferences.getInstance(context).getCurrentThemeCode();
            if (theme_index != 0) {
                ThemeBean themeBean = getThemeBean(context, "" + theme_index);
                if (themeBean != null && !TextUtils.isEmpty(themeBean.getFolder_border())) {
                    String filePath = getThemePath(context, "" + theme_index);
                    // Returns the expanded-folder image, or null when it is missing or cannot be
                    // decoded.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath + themeBean.getExpanded_folder_border());
                    if (bitmap == null
                            || bitmap.getHeight() <= 0
                            || bitmap.getHeight() <= 0) {
                        return null;
                    }
                    return bitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 导入默认主题
     * @param context
     */
    public static void initDefaultTheme(Context context) {
        try {
            // Runs only while the first-launch flag is unset. setFirstLauncher is called last, so
            // if any step throws, the import is attempted again on the next call.
            boolean isFirst = ThemePreferences.getInstance(context).getFirstLauncher();
            if (!isFirst) {
                //导入默认主题包
                int id = -1;
                String folderName = id + "";
                String filePath = ZipUtil.getZipPath(context)+"/-1"+".zip";
                // The bundled asset is copied to the zip path first, then unpacked into
                // themes/-1/, where getThemeBean looks for its JSON.
                InputStream inputStream = context.getResources().getAssets().open("theme.zip");
                ZipUtil.saveFile(inputStream, filePath);
                String unzipFolder = getThemePath(context, folderName);
                File file = new File(unzipFolder);
                // The target folder is created before unzipping.
                if(!file.exists()){
                    file.mkdirs();
                }
                ZipUtil.unzipFile(new File(filePath), unzipFolder);//解压到themes/folderName/目录
                // Parsing here also caches the bean, and the current code moves to -1 only if the
                // bundled JSON parsed.
                ThemeBean themeBean = getThemeBean(context, folderName);
                if(themeBean!=null&& ThemePreferences.getInstance(context).getCurrentThemeCode()!= id){
                    ThemePreferences.getInstance(context).setCurrentThemeCode(id);
                }
                // switchTheme reads the current code, so it applies the bundled wallpaper only if
                // the code was set just above.
                switchTheme(context);
                //添加桌面快捷方式
                ShortcutUtil.addDefaultShortcut(context);
                // Set only after the wallpaper and the shortcuts are done, which marks the import
                // as complete.
                ThemePreferences.getInstance(context).setFirstLauncher();
            }
        }catch (Exception e){
                e.printStackTrace();
        }
    }
}
