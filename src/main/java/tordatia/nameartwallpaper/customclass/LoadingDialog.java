/*
 * Wraps one Dialog showing the loading layout; the constructor builds it once, and showLoading and
 * hideLoading reuse it.
 */
package tordatia.nameartwallpaper.customclass;

import android.app.Dialog;
import android.content.Context;

import tordatia.nameartwallpaper.R;

public class LoadingDialog {
	
	Dialog dialog;
	Context context;
	
	public LoadingDialog(Context context){
		
		this.context=context;
		buildDialog();
	}
	
	public void buildDialog(){
		dialog = new Dialog(context);
		// Neither back press nor an outside touch closes it, so only hideLoading does.
		dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    
	    dialog.setContentView(R.layout.layout_loading);
	    
	    
	}
	
	public void hideLoading(){
		dialog.dismiss();
	}
	
	public void showLoading(){
		
		
		
		dialog.show();
		
	}

}
