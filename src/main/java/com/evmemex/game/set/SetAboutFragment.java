/*
 * Fragment that shows the about text, built by formatting the about string with the app name and
 * the installed version name.
 */
package com.evmemex.game.set;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmemex.game.utils.ContextUtil;
import com.pk51.igs.kovsh.R;

public class SetAboutFragment extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.layout_set_about,container,false);
		TextView textAbout=(TextView)view.findViewById(R.id.id_text_about);
		PackageManager pm=ContextUtil.getInstance().getPackageManager();
		// Shown only when the package lookup fails; otherwise it is replaced by versionName from
		// the package manager.
		String version="2.0.0";
		try{
			PackageInfo pi=pm.getPackageInfo(ContextUtil.getInstance().getPackageName(),0);
			version=pi.versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		// The app name fills the first placeholder of str_set_about and the version fills the
		// second.
		textAbout.setText(String.format(this.getString(R.string.str_set_about),this.getString(R.string.app_name),version));
		return view;
	}
	
}
