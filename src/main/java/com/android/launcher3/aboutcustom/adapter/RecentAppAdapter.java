/*
 * Lists apps by package name, each row showing the app's label and an icon, using ThemeUtil's
 * themed icon when it returns one. Tapping a row moves that package to the front of the
 * comma-separated list saved under CustomSearchActivity.CURRENT_APP_PKGS. It then launches the
 * package's launcher activity and finishes the host if the host is an Activity. Packages that can
 * no longer be found bind as blank rows with no click action.
 */
package com.android.launcher3.aboutcustom.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;
import com.android.launcher3.aboutcustom.SharePreferenceUtils;
import com.android.launcher3.aboutcustom.activity.CustomSearchActivity;
import com.android.launcher3.util.ThemeUtil;

import java.util.Arrays;
import java.util.List;

public class RecentAppAdapter extends RecyclerView.Adapter<RecentAppAdapter.RecentHolder> {

	private List<String> pkgList;

	private Context mContext;
	private LayoutInflater mInflater;
	private PackageManager mManager;

	public RecentAppAdapter(Context context) {
		this(context, null);
	}

	public RecentAppAdapter(Context context, List<String> pkgList) {
		this.pkgList = pkgList;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mManager = mContext.getPackageManager();
	}

	public void updatePkgs(List<String> pkgs) {
		this.pkgList = pkgs;
		notifyDataSetChanged();
	}

	@Override
	public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecentHolder(mInflater.inflate(R.layout.recycler_recent_app, parent, false));
	}

	@Override
	public void onBindViewHolder(RecentHolder holder, int position) {
		try {
			// pkg is final so the click listener below captures this row's own package.
			final String pkg = pkgList.get(position);
			PackageInfo packageInfo = mManager.getPackageInfo(pkg, 0);
			Drawable icon = packageInfo.applicationInfo.loadIcon(mManager);
			// Falls back to the package's own icon when ThemeUtil returns null.
			Drawable drawable = ThemeUtil.getThemeIcon(mContext, packageInfo.applicationInfo, icon, null);
			if (drawable != null) {
				icon = drawable;
			}
			String name = packageInfo.applicationInfo.loadLabel(mManager).toString();
			holder.recentIcon.setImageDrawable(icon);
			holder.recentName.setText(name);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each save writes pkg, a comma, then the old value, so entries end in commas.
					// For got "a.b,c," and pkg "c": ",a.b,c," becomes ",a.b,", then "a.b,", and
					// set becomes "c,a.b,".
					String got = SharePreferenceUtils.getString(mContext, CustomSearchActivity.CURRENT_APP_PKGS);
					if (got.contains(pkg)) {
						// Whole entries only: "b," is not cut out of "a.b,".
						got = ("," + got).replace("," + pkg + ",", ",").substring(1);
					}
					String set = pkg + "," + got;
					SharePreferenceUtils.saveString(mContext, CustomSearchActivity.CURRENT_APP_PKGS, set);
					toStartOtherApplication(mContext, pkg);
					// Nothing is finished when the adapter was built with a context that is not an
					// Activity.
					if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
					}
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An uninstalled package leaves a recycled row blank, not showing and opening another app.
			holder.recentIcon.setImageDrawable(null);
			holder.recentName.setText(null);
			holder.itemView.setOnClickListener(null);
		}
	}

	@Override
	public int getItemCount() {
		return pkgList == null ? 0 : pkgList.size();
	}

	/**
	 * Returns true only for system packages whose name contains one of the comma-separated
	 * keywords or equals one of pkgs. For keywords "camera, gallery", the keys are "camera" and "
	 * gallery", and each is trimmed before matching. A non-system package always gives false.
	 */
	private boolean checkSysPkg(PackageInfo info, String keywords, String... pkgs) {
		boolean isSystem = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		if (isSystem) {
			String pkg = info.packageName;
			String[] keys = keywords.contains(",") ? keywords.trim().split(",") : new String[]{keywords.trim()};
			for (int i = 0, size = keys.length; i < size; i++) {
				String key = keys[i];
				if (pkg.contains(key.trim())) {
					return true;
				}
			}
			return Arrays.asList(pkgs).contains(pkg);
		}
		return isSystem;
	}

	private Drawable pkgIcon(Context context, int resource) {
		Drawable drawable = context.getResources().getDrawable(resource, null);
		return drawable;
	}

	/**
	 * Looks up the package, then starts the first activity in it that answers ACTION_MAIN with
	 * CATEGORY_LAUNCHER; a missing package starts nothing.
	 */
	private void toStartOtherApplication(Context context, String packageName) {
		PackageInfo packageinfo = null;
		try {
			packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo != null) {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageinfo.packageName);
			List<ResolveInfo> resolveInfoList = context.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			// a package without a launcher activity resolves to nothing
			ResolveInfo resolveinfo = resolveInfoList.isEmpty() ? null : resolveInfoList.iterator().next();
			if (resolveinfo != null) {
				String package_name = resolveinfo.activityInfo.packageName;
				String className = resolveinfo.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName cn = new ComponentName(package_name, className);
				intent.setComponent(cn);
				context.startActivity(intent);
			}
		}
	}

	class RecentHolder extends RecyclerView.ViewHolder {

		ImageView recentIcon;
		TextView recentName;

		public RecentHolder(View itemView) {
			super(itemView);

			recentIcon = itemView.findViewById(R.id.recent_icon);
			recentName = itemView.findViewById(R.id.recent_name);
		}
	}
}
