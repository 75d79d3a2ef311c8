/*
 * Builds each dialog with the myDialog theme, shows it immediately and returns it so the caller
 * can dismiss it later. The helpers are static, so none of them needs the lazily created singleton
 * from getInstance.
 */
package com.meltavio.cook.view.diaglog;

import android.app.Dialog;
import android.content.Context;

import com.meltavio.cook.R;
import com.meltavio.cook.mode.ScroeBean;

import java.util.List;

public class DialogManager {

	private static DialogManager instance;
	
	private DialogManager(){
		
	}
	
	public static DialogManager getInstance(){
		
		if(instance == null){
			instance = new DialogManager();
		}
		
		return instance;
	}
	
	public static Dialog showmDeleteAddrssDialog(Context context,DeleteAddrssDialog.OnDeleteAddress listener){
		
		Dialog dialog = new DeleteAddrssDialog(context, R.style.myDialog,listener);
		dialog.show();
		
		return dialog;
		
	}
	
	public static Dialog showMealTimeDialog(Context context,MealTimeDialog.OnSelectMealTime mealTimeListener){
		
		Dialog dialog = new MealTimeDialog(context, R.style.myDialog, mealTimeListener);
		// Lets the back key cancel this dialog, and in MealTimeDialog that also finishes the
		// hosting activity.
		dialog.setCancelable(true);
		dialog.show();
		
		return dialog;
		
	}
	
	public static Dialog showSelectAddressDialog(Context context){
		
		Dialog dialog = new SelectAddressDialog(context, R.style.myDialog);
		dialog.show();
		
		return dialog;
		
	}
	
	/**
	 * ScroeDialog empties the passed list once its rows are built.
	 */
	public static Dialog showScroeDialog(Context context,List<ScroeBean> scroeBeans){
		
		Dialog dialog = new ScroeDialog(context, R.style.myDialog,scroeBeans);
		dialog.show();
		
		return dialog;
		
	}
}
