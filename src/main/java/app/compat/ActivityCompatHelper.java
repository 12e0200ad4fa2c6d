/*
 * Static helpers that choose an Android API by platform version, falling back to an older call or
 * a local emulation below it. Runtime permission requests go through
 * requestPermissionsWithCallback. A process-wide interceptor held in requestInterceptor may
 * consume the request first. Otherwise API 23+ asks the system, and older releases build results
 * from the package manager and pass them to the activity's PermissionResultCallback. An activity
 * opts in to either callback by implementing the nested interface, which the helpers detect with
 * instanceof.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;

/**
 * Helper platform APIs for Activity.
 * 提供不同 Android 版本相关逻辑判断和向前兼容的 API 实现。
 *
 */
public class ActivityCompatHelper extends ContextCompat {

    /**
     * Implemented by an activity that wants notice on API 23+ just before
     * requestPermissionsWithCallback asks the system for permissions.
     */
    public interface PermissionRequestCallback {
        void onPermissionRequest(int requestCode);
    }

    /**
     * Implemented by an activity to receive emulated results below API 23. Without it, requests on
     * those releases produce no result at all.
     */
    public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * Shared by every caller in the process. While it is null, no request is intercepted.
     */
    public static PermissionInterceptor requestInterceptor;

    @Nullable
    public static PermissionInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    public interface PermissionInterceptor {

        boolean interceptPermissionRequest(@NonNull Activity activity, @Nullable String[] permissions,
                                           int requestCode);

        boolean interceptActivityResult(@NonNull Activity activity, int requestCode, int resultCode,
                                        @Nullable Intent data);
    }

    /**
     * On API 28+ the platform recreate is used directly. Below it, RecreateHelper is tried first,
     * and recreate runs only when that returns false.
     */
    public static void recreateActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.recreate();
        } else {
            if (!RecreateHelper.recreate(activity)) {
                activity.recreate();
            }
        }
    }

    /**
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity. Before API 16 only this one activity finishes.
     */
    public static void finishActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.finishAffinity();
        } else {
            activity.finish();
        }
    }

    /**
     * The options bundle is dropped below API 16, where only the two-argument overload exists.
     */
    public static void startActivityForResultWithOptions(@NonNull Activity activity, @NonNull Intent intent,
                                                         int requestCode, @Nullable Bundle options) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.startActivityForResult(intent, requestCode, options);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * 和 {@link Activity#requestPermissions(String[], int)} 功能相同。
     *
     * 区别在于,向前兼容的实现方案：
     * <ul>
     * <li>如果 Activity 实现了 {@link PermissionResultCallback}，则当系统版本为 6.0 以下时，会通知回调
     * {@link PermissionResultCallback#onRequestPermissionsResult(int, String[], int[])}
     * </li>
     * <li>当系统版本为 6.0 及以上时，会直接调用
     * {@link Activity#requestPermissions(String[], int)} 方法</li>
     * </ul>
     *
     * 注意:
     * <p> 返回值{@code grantResults} 针对于 6.0 以下的版本做了转换,根据{@link PackageManager#checkPermission(String, String)}</p>
     *
     * @param activity the activity interacts with grant permission dialogs directly, or the interact callback trough
     *                 {@link PermissionResultCallback}
     * @param permissions the permissions need to request
     * @param requestCode the request code
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    public static void requestPermissionsWithCallback(@NonNull final Activity activity,
                                                      @NonNull final String[] permissions, final int requestCode) {

        // The interceptor is consulted on every version. A true return skips both the system
        // request and any callback.
        if (null != requestInterceptor && requestInterceptor.interceptPermissionRequest(activity, permissions, requestCode)) {
            // 请求被拦截处理
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (activity instanceof PermissionRequestCallback) {
                ((PermissionRequestCallback) activity).onPermissionRequest(requestCode);
            }

            activity.requestPermissions(permissions, requestCode);

        } else {

            // Below API 23 permissions are granted at install, so checking each one is enough to
            // build the result array.
            if (activity instanceof PermissionResultCallback) {

                // 兼容性处理权限处理
                Handler uiHandler = new Handler(Looper.getMainLooper());
                // Posting delivers the result in a later main-thread message instead of inside
                // this call, so the caller returns before the callback runs.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] grantResults = new int[permissions.length];

                        PackageManager packageManager = activity.getPackageManager();
                        String packageName = activity.getPackageName();

                        final int permissionCount = permissions.length;
                        for (int i = 0; i < permissionCount; i++) {
                            // Each entry is PERMISSION_GRANTED or PERMISSION_DENIED and lines up
                            // by index with permissions.
                            grantResults[i] = packageManager.checkPermission(
                                    permissions[i], packageName);
                        }

                        ((PermissionResultCallback) activity).onRequestPermissionsResult(
                                requestCode, permissions, grantResults);

                    }
                });
            }
        }
    }

    /**
     * {@link Activity#shouldShowRequestPermissionRationale(String)}
     *
     * @param activity   目标 Activity
     * @param permission 待检测权限
     * @return 是否应该显示 Rationale
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    public static boolean shouldShowRationale(@NonNull Activity activity, @NonNull String permission) {
        // Rationale applies only to runtime permissions, so older releases always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

}
