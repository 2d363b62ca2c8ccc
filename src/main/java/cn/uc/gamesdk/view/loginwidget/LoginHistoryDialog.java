/*
 * Shows the saved login history as a list in an AlertDialog, lets the user pick or delete an
 * account, and reports both through an AccountSelectCallback. Each showForAccount call builds a
 * new dialog from the shared builder and copies AccountCtrl.getLoginHistory() into parallel row
 * maps keyed 1 to 3. It then wires a list adapter whose delete events remove the entry from the
 * database, from both lists and from the screen. The callback receives ACTION_SELECT with the
 * chosen LoginRecord, 2 when the last entry is deleted, and 3 when the deleted account equals
 * GlobalVars.inputAccount.
 */
package cn.uc.gamesdk.view.loginwidget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.control.AccountCtrl;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.UcidHistoryDao;
import cn.uc.gamesdk.d.database.AccountHistoryDao;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.LoginRecord;
import cn.uc.gamesdk.util.ResolutionUtil;
import cn.uc.gamesdk.view.controller.login.AccountSelectCallback;
import cn.uc.gamesdk.view.login.util.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class LoginHistoryDialog {
	private static final String TAG = "LoginHistoryDialog";
	
	public static final int ACTION_SELECT = 1; // 从历史列表中选择用户
	
	private static final String SCROLLBAR_PATH = "ucgamesdk/loginwidget/images/scroll.9.png";
	
	private int marginLeft = 25;
	
	private int marginRight = 25;
	
	private int marginTop = 30;
	
	private int marginBottom = 30;
	
	/**
	 * ListView可以显示同时的最大个数
	 */
	private int visibleItemLimit = 5;
	
	private AlertDialog dialog = null;
	
	private AlertDialog.Builder builder;
	
	private Context context;
	
	private LinearLayout container = null;
	
	private ListView listView = null;
	
	private UserHistoryListAdapter adapter = null;
	
	/**
	 * Set true right after show and back to false by the dismiss listener, whether the dialog
	 * closes by a selection, by the list emptying or by a touch outside.
	 */
	public boolean showing = false; // 表明当前是否在显示中
	
	private AccountSelectCallback<Integer> callback;
	
	public LoginHistoryDialog(Context context, AccountSelectCallback<Integer> listener) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		callback = listener;
	}
	
	public AlertDialog.Builder getBuilder() {
		return builder;
	}
	
	public View getContentView() {
		return container;
	}
	
	public void show(){
		showForAccount("");
	}
    /**
     * 显示ListView对话框
     * @param curAccount ：当前帐户，在列表中标识
     */
	public void showForAccount(String curAccount)
    {
    	// A new dialog is created on every call and replaces the one kept in the field.
    	dialog =  builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showing = false;
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(ViewUtils.getDrawable(context, "ucgamesdk/loginwidget/images/bg.9.png"));
		dialog.show();
		showing = true;
		
		Window wd = dialog.getWindow();
		WindowManager.LayoutParams lp = wd.getAttributes();
		// Window attributes are changed after show, once the window is set up; setting flags to 0
		// drops every window flag set so far.
		lp.width = ResolutionUtil.scaleToDesign(460);
		lp.flags = 0;
		wd.setAttributes(lp);

		listView = new ListView(context);

		List<Map<Integer,Object>> dataList = new ArrayList<Map<Integer, Object>>();
		//ucid昵称列表项的id，和表字段进行匹配
		int[] toList = new int[3];
		// Keys 1, 2 and 3 hold the account, the game name and the current-account flag, matching
		// the codes LoginHistoryItem.updateField handles.
		toList[0] = 1;
		toList[1] = 2;
		toList[2] = 3;
		//取得用户登录历史列表，影射到历史用户列表
		final ArrayList<LoginRecord> ucidHisList = AccountCtrl.getLoginHistory();
		
		// Rows are added in history order, so index i in dataList and in ucidHisList refers to the
		// same record; the delete and click handlers rely on that.
		for (int i=0; i<ucidHisList.size(); i++) {
			Map<Integer, Object> item = new HashMap<Integer, Object>();
			 LoginRecord ucidHistory = ucidHisList.get(i);
			String account = ucidHistory.getAccount();
			// 昵称
			item.put(toList[0], ucidHistory.getAccount());
			// 最近登录信息
			item.put(toList[1], ucidHistory.getGameName());
			if(curAccount.equals(account)){
				item.put(toList[2], true);
			}else{
				item.put(toList[2], false);
			}
			
			dataList.add(item);
		}

		adapter = new UserHistoryListAdapter(context,
				dataList,
				toList,
				new AccountSelectCallback<Integer>() {
					@Override
					public void onResult(Integer t, Object data) {
						// Code 1 carries a row position, the same code and payload that
						// LoginHistoryItem's delete button reports.
						switch (t) {
						case 1:
							int position = (Integer)data;
							// Key 1 holds the account; only when a database delete succeeds are
							// both lists shortened at the same index, which keeps them aligned.
							boolean flag = deleteHistory(dataList.get(position).get(1).toString());
							if(flag){
								//删除列表关联数据项
								dataList.remove(position);
								//删除用户登录历史列表数据项
								LoginRecord removeHis = ucidHisList.remove(position);
								adapter.setData(dataList);
								adapter.notifyDataSetChanged();
								//如果列表数据项为空，则关闭对话框
								if(dataList.size() <= 0){
									callback.onResult(2,dataList.size());
									dialog.dismiss();
								}else if(dataList.size() < 5){
									LinearLayout.LayoutParams customViewParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT, 
											LinearLayout.LayoutParams.WRAP_CONTENT,
											Gravity.CENTER);
									customViewParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
									//历史帐号个数小于5时，刷新列表布局
									container.updateViewLayout(listView, customViewParams);
								}
								
								// The caller is told when the removed account is the one currently
								// entered.
								if (GlobalVars.inputAccount.equals(removeHis.getAccount())) {
									callback.onResult(3,null);
								}
							}
							break;
						}
					}
				});
		
		// Reaches through the hidden View fields mScrollCache, scrollBar and mVerticalThumb to
		// swap the vertical scrollbar thumb for the packaged image. If any step throws, for
		// example because a field is missing or not yet created, a warning is logged and the
		// default thumb stays.
		try {
			/*
			 * 替换滚动条
			 */
			Field f = null;
			f = View.class.getDeclaredField("mScrollCache");
	        f.setAccessible(true);
	        Object scrollabilityCache = f.get(listView);
	         
	        f = f.getType().getDeclaredField("scrollBar");
	        f.setAccessible(true);
	        Object scrollBarDrawable = f.get(scrollabilityCache);
	         
	        f =  f.getType().getDeclaredField("mVerticalThumb");
	        f.setAccessible(true); 
	         
	        Drawable drawable = (Drawable) f.get(scrollBarDrawable);
	        Drawable thumbDrawable = ViewUtils.getDrawable(context, SCROLLBAR_PATH);
	        f.set(scrollBarDrawable, thumbDrawable);
		} catch (Exception e) {
			Logger2.warn(TAG, "show", "替换对话框滚动条出错");
		}
        
		listView.setAdapter(adapter);
		listView.cancelLongPress();
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSmoothScrollbarEnabled(true);
		listView.setBackgroundColor(Color.WHITE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 LoginRecord selectedItem = ucidHisList.get(position);
				 callback.onResult(ACTION_SELECT, selectedItem);
				 dialog.dismiss();
			}
		});
		
		container = new LinearLayout(context);
		int listHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		// With more than visibleItemLimit records the height is fixed at that many rows and the
		// rest scroll: 5 rows at a scaled item height of 65 px gives 325 px. Otherwise the list
		// wraps its content.
		if ( ucidHisList.size() > visibleItemLimit ) {
			// 条目数超过限制时,固定为最大显示高度
			listHeight = ResolutionUtil.scaleToDesign(LoginHistoryItem.itemHeight) * visibleItemLimit;
		}
		
		LinearLayout.LayoutParams customViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				listHeight,
				Gravity.CENTER);
		customViewParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		container.addView(listView, customViewParams);
		dialog.setContentView(container);
    }
    
	/**
	 * 从历史列表中删除帐户，不需要删除小部件域的处理
	 * @param account 要删除的帐户
	 * @return 是否删除了记录
	 */
	private boolean deleteHistory(String account) {
		// Both stores are always asked to delete, since each call runs before the results are
		// combined; the account counts as removed if either one reports a deletion.
		UcidHistoryDao ucidHisDao = DaoFactory.getUcidHistoryDao();
		LoginRecord toDeleteUcidHistory = new LoginRecord();
		toDeleteUcidHistory.setAccount(account);
		int i = ucidHisDao.delete(toDeleteUcidHistory);
		
		AccountHistoryDao oldDao = DaoFactory.getAccountHistoryDao();
		boolean oldFlag = oldDao.deleteAccount(account);
		
		return oldFlag || i > 0;
	}
}
